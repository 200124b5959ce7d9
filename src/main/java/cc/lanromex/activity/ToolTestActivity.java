/*
 * An Android screen of eight buttons that tries out the app's common utilities, with every click
 * going through onClickEvent, which switches on the view id. Some buttons POST to the server
 * through the inherited mHttpUtil and get callbacks on a listener. The tag and region replies are
 * parsed into beans, and when their status is "1" the raw JSON is cached through CacheJsonData
 * under "tags" or "citys". Other buttons read that cached JSON, or a bundled raw resource, back
 * into beans and log it. One button shows a progress bar that the handler field closes after a
 * delay.
 */
package cc.lanromex.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcFileUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.CityBean;
import cc.lanromex.bean.CityCurBean;
import cc.lanromex.bean.CitysBean3;
import cc.lanromex.bean.TagsBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.CacheJsonData;

import java.io.File;

/**
 * 项目中的常用工具的演示测试
 * 
 */
public class ToolTestActivity extends BaseActivity {

	private CcTitleBar mTitleBar;
	/**
	 * Built from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Each annotation pairs a button with a layout id and names onClickEvent as its click method,
	 * so all eight buttons share one handler that tells them apart by id.
	 */
	@CcIocView(id = R.id.btn1, click = "onClickEvent")
	private Button btn1;

	@CcIocView(id = R.id.btn2, click = "onClickEvent")
	private Button btn2;

	@CcIocView(id = R.id.btn3, click = "onClickEvent")
	private Button btn3;

	@CcIocView(id = R.id.btn4, click = "onClickEvent")
	private Button btn4;

	@CcIocView(id = R.id.btn5, click = "onClickEvent")
	private Button btn5;

	@CcIocView(id = R.id.btn6, click = "onClickEvent")
	private Button btn6;

	@CcIocView(id = R.id.btn7, click = "onClickEvent")
	private Button btn7;

	@CcIocView(id = R.id.btn8, click = "onClickEvent")
	private Button btn8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_tool);

		initView();

	}

	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText("项目中使用的常用工具");

	}

	@Override
	public void onClickEvent(View v) {
		// The base class's click handling runs first, then this class's switch.
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn1:
			startProgressBar("加载中...");
			// Message what=1 arrives after 4000 ms, and the handler stops the progress bar
			// whatever the message, so the spinner shows for about four seconds.
			handler.sendEmptyMessageDelayed(1, 4000);
			break;
		case R.id.btn2:
			showToastView(this, "用户收藏成功");
			break;
		case R.id.btn3:
			UpdateTagsRequest();
			break;
		case R.id.btn4:
			readRaw();
			break;
		case R.id.btn5:
			// 读SD卡数据
			readSD();
			break;

		case R.id.btn6:
			// 读城市数据
			readRaw_city();
			break;
		case R.id.btn7:

			post_imagefile();

			break;

		case R.id.btn8:
			// Both requests are asynchronous and independent, so they may finish in either order.
			// Each caches its reply under its own key, so neither overwrites the other.
			UpdateCitysRequest();
			UpdateTagsRequest();
			break;
		}
	}

	/*
	 * 
	 * 
	 * 地区信息请求接口
	 */
	private void UpdateTagsRequest_111() {

		// Posts to the region URL, shows a progress bar for the request's lifetime, and saves the
		// reply under "citys" without checking its status.
		mHttpUtil.post(ConstantUrl.URL_city, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
				startProgressBar("获取标签...");
			}

			@Override
			public void onFinish() {
				stopProgressBar();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				CcLog.e(TAG, "UpdateTagsRequest  onFailure: " + content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				CcLog.e(TAG, "UpdateTagsRequest  onSuccess: " + content);
				CityCurBean bean = CcJsonUtil.json2Bean(content,
						CityCurBean.class);
				// 缓存数据为本地数据
				CacheJsonData.Save("citys", content);
			}
		});

	}

	private void readRaw() {
		// Reads back the JSON that UpdateTagsRequest cached under "tags"; status "1" marks a
		// successful reply.
		String res = CacheJsonData.read("tags");
		TagsBean bean = CcJsonUtil.json2Bean(res, TagsBean.class);
		if (bean.getStatus().equals("1")) {
			CcLog.e(TAG, "SD返回结果成功---------------->");
			CcLog.e(TAG, "SD返回结果成功---------------->");
		}

	}

	private void readRaw_city() {
		String res;
		// Reads the bundled district_data resource as UTF-8, so no network is used.
		res = CcFileUtil.readRawByName(this, R.raw.district_data, "UTF-8");
		CitysBean3 bean = CcJsonUtil.json2Bean(res, CitysBean3.class);
		if (bean.getStatus().equals("1")) {
			Log.e("请求成功", "请求成功");
			// The outer loop walks provinces and the inner loop walks each province's subData
			// cities. For example, two provinces with 3 and 4 cities log two province lines and
			// seven city lines.
			for (int i = 0; i < bean.getData().getData().size(); i++) {
				Log.e("省级", "------------------------------------------");
				Log.e("省级",
						"省级： "
								+ bean.getData().getData().get(i).name);
				for (int j = 0; j < bean.getData().getData().get(i).subData
						.size(); j++) {
					Log.d("城市",
							"城市: "
									+ bean.getData().getData().get(i).subData
											.get(j).name);
				}

			}

			Toast.makeText(this, "数据获取完成", Toast.LENGTH_SHORT).show();
		}

	}

	private void readSD() {
		// Same as readRaw, but the cache key comes from ConstantApp.TAGS_FIlE rather than a
		// literal.
		String res = CacheJsonData.read(ConstantApp.TAGS_FIlE);
		TagsBean bean = CcJsonUtil.json2Bean(res, TagsBean.class);
		if (bean.getStatus().equals("1")) {
			CcLog.e(TAG, "SD返回结果成功---------------->");
			CcLog.e(TAG, "SD返回结果成功---------------->");
		}

	}

	/*
	 * 图片上传
	 */
	private void post_imagefile() {

		// Three text fields; the image part is added below.
		CcRequestParams params = new CcRequestParams();
		params.put("ccontent", "111111111111111111");
		params.put("refer_tag", "12312131231313");
		params.put("user_id", "2");

		// If building the file path throws, the stack trace is printed and the request is still
		// sent, without the image part.
		try {
			File pathRoot = Environment.getExternalStorageDirectory();

			String path = pathRoot.getAbsolutePath();
			File file1 = new File(path + "/test2.png");

			path = path + "/xiaobao.png";

			File file = new File(path);

			// The image part sent is test2.png from the external storage root.
			params.put("image", file1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The endpoint is HOST plus a query-string route to the photo API.
		mHttpUtil.post(ConstantUrl.HOST + "/index.php?s=/Api/photo", params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						startProgressBar("text....");
					}

					@Override
					public void onFinish() {
						stopProgressBar();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						CcLog.e(TAG, "post_file  onFailure: " + content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e(TAG, "post_file   onSuccess: " + content);

					}

				});

	}

	// 检测是否有更新
	private void test() {
		// Posts a fixed version and platform to the update route and only logs the reply.
		CcRequestParams params = new CcRequestParams();
		params.put("version", "1.0.0");
		params.put("type", "android");

		mHttpUtil.post(ConstantUrl.HOST + "/index.php?s=/Api/update", params,

		new CcStringHttpResponseListener() {

			@Override
			public void onStart() {
				startProgressBar("测试----------");
			}

			@Override
			public void onFinish() {
				stopProgressBar();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				CcLog.e(TAG, "test  onFailure: " + content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				CcLog.e(TAG, "test   onSuccess: " + content);

			}
		});
	}

	/**
	 * 请求标签
	 */
	private void UpdateTagsRequest() {
		// onStart and onFinish are empty, so no progress bar is tied to this request. That lets it
		// run alongside UpdateCitysRequest on btn8.
		mHttpUtil.post(ConstantUrl.URL_GetTagUrl,
				new CcStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						CcLog.e(TAG, "UpdateTagsRequest  onFailure: " + content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e(TAG, "UpdateTagsRequest  onSuccess: "
								+ content);
						TagsBean bean = CcJsonUtil.json2Bean(content,
								TagsBean.class);
						// Caching only on status "1" keeps an error reply from replacing
						// previously cached tags.
						if (bean.getStatus().equals("1")) {

							// 缓存数据为本地数据
							CacheJsonData.Save("tags", content);

						}

					}

				});
	}

	/**
	 * 请求地区
	 * 
	 * 
	 */
	private void UpdateCitysRequest() {

		// Same pattern as UpdateTagsRequest, but the reply is parsed as a CityBean and cached
		// under "citys".
		mHttpUtil.post(ConstantUrl.URL_city, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				CcLog.e(TAG, "UpdateCitysRequest  onFailure: " + content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				CcLog.e(TAG, "UpdateCitysRequest  onSuccess: " + content);
				CityBean bean = CcJsonUtil
						.json2Bean(content, CityBean.class);
				if (bean.getStatus().equals("1")) {
					// 缓存数据为本地数据
					CacheJsonData.Save("citys", content);

				}
			}
		});

	}

	/**
	 * Created as a field initializer, so it binds to the thread that builds the activity. Any
	 * message it receives stops the progress bar; only btn1 sends one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressBar();
		}
	};

}
