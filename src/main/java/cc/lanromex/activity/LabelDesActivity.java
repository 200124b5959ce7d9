/*
 * Shows a square preview of an image next to a description box, then posts the description with
 * tag data to the server. It has two entry modes chosen by intent extras: "PATH" for a new post
 * from a local file, or "publishImgUrl" with "mPublishId" to edit an existing post. The title bar
 * save button calls editSubmit when mPublishId is set and submit otherwise. Both calls, on
 * success, set XApplication.refreshState, remove activities other than MainActivity and finish.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.manager.CcActivityManager;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.application.XApplication;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * 图片描述编辑 activity
 */
public class LabelDesActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	private CcTitleBar mTitleBar;
	private EditText describe;

	private String picPath = "";
	private ImageView imag;
	private String MyLable = "";
	private String myDescribe = "";
	private TextView mRightTextView;

	/**
	 * Set only in the edit branch of initView; whether it is empty decides between editSubmit and
	 * submit.
	 */
	private String mPublishId;
	private String mPublishContent = "";
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_label_des);
		initView();

	}

	@SuppressLint("NewApi")
	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(LabelDesActivity.this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(R.string.title_description);
		View mRightView = LayoutInflater.from(LabelDesActivity.this).inflate(R.layout.x_top_right_view, null);

		mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(R.string.top_save);

		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(LabelDesActivity.this, "BTN_ADD_DESC_BACK");
				finish();
			}
		});

		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(LabelDesActivity.this, "BTN_ADD_DESC_SAVE");
				// mPublishId is null unless the activity was opened to edit, so new posts go
				// through submit.
				if (!CcStrUtil.isEmpty(mPublishId)) {
					editSubmit();
				} else {
					submit();
				}
			}
		});

		mTitleBar.addRightView(mRightView);

		describe = (EditText) findViewById(R.id.describe);
		imag = (ImageView) findViewById(R.id.imag);

		//显示宽为整个屏幕，高度为宽度。
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Width and height both use the screen width, which makes the preview a full-width square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metric.widthPixels, metric.widthPixels);

		// With neither extra present, picPath stays empty and no image is shown.
		if (CcStrUtil.isEmpty(getIntent().getStringExtra("PATH"))) {
			//此页面有俩处地方调用，一处道标签页，一处到编辑页面
			//从编辑调转过来
			if (!CcStrUtil.isEmpty(getIntent().getStringExtra("publishImgUrl"))) {
				picPath = getIntent().getStringExtra("publishImgUrl");
				MyLable = getIntent().getStringExtra("MyLable");
				mPublishId = getIntent().getStringExtra("mPublishId");
				mPublishContent = getIntent().getStringExtra("mPublishContent");

				describe.setText(mPublishContent);
				// 直接设置ImageView的layout属性：
				imag.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(picPath, imag);
			}

		} else {

			//从标签页面调转过来
			picPath = getIntent().getStringExtra("PATH");
			MyLable = getIntent().getStringExtra("MyLable");
			imag.setBackgroundColor(Color.BLACK);
			// 设置当前图片为空，不然可能会oom
			imag.setImageDrawable(null);
			// 直接设置ImageView的layout属性：
			imag.setLayoutParams(params);
			// Decodes the local file directly; in this branch picPath is a file path, while in the
			// edit branch it is a URL loaded by ImageLoader.
			imag.setImageDrawable(BitmapDrawable.createFromPath(picPath));

		}

		// The 500 ms delay lets the layout settle before focus is requested and the soft keyboard
		// is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				describe.setFocusableInTouchMode(true);
				describe.requestFocus();
				//调用系统输入法
				InputMethodManager im = (InputMethodManager) describe.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(describe, 0);
				if (!CcStrUtil.isEmpty(describe.getText().toString())) {
					// Puts the cursor at the end of the text that was filled in for editing.
					Selection.setSelection(describe.getText(), describe.getText().length());
				}
			}
		}, 500);

	}

	/** 提交数据 */
	private void submit() {
		// The button is disabled so it cannot be pressed twice, and onFailure re-enables it; on
		// success the activity finishes instead.
		mRightTextView.setClickable(false);
		myDescribe = (describe.getText().toString());
		Bitmap bitmap = BitmapFactory.decodeFile(picPath);
		try {
			// Passes the bitmap, the same path and 40.000 to imageZoom before upload. An
			// IOException is only logged, and the upload goes ahead with the file as it is.
			ImageUtil.imageZoom(bitmap, picPath, 40.000);// 压缩图片大小
		} catch (IOException e) {
			e.printStackTrace();
		}

		final File image = new File(picPath);

		CcRequestParams params = new CcRequestParams();

		params.put("ccontent", myDescribe);
		params.put("type", "ANDROID");
		params.put("refer_tag", MyLable);
		params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
		// The file at picPath is sent as the "image" part after the compression step above.
		params.put("image", image);

		mHttpUtil.post(ConstantUrl.TestSubmitTagUrl, params, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
				startProgressBar("提交中，请稍等...");
			}

			@Override
			public void onFinish() {
				stopProgressBar();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				CcLog.e(TAG, "onFailure:" + content);
				showToastView(LabelDesActivity.this, "提交失败");
				mRightTextView.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				CcLog.e(TAG, "onSuccess:" + content);

				HeadBean bean = CcJsonUtil.json2Bean(content, HeadBean.class);
				// The success toast appears only when the response parses into a HeadBean, but the
				// refresh and navigation below run in either case.
				if (bean != null) {
					showToastView(LabelDesActivity.this, "保存成功");
				}

				// Set before finishing so that other screens can see that their data needs
				// reloading.
				XApplication.refreshState = true;
				CcActivityManager.removeAllActivityOnlyOne("MainActivity");
				finish();

				// Posted as a plain String; the subscribers that take an Object receive it and
				// check its text.
				EventBus.getDefault().post("showPublish");

			}
		});

	}

	/** 编辑 */
	private void editSubmit() {
		// Editing sends no image, only the description and tags under the post id "rid". Unlike
		// submit, the save button is not disabled here.
		CcRequestParams params = new CcRequestParams();
		params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("rid", mPublishId);
		params.put("tags", MyLable);
		params.put("type", "ANDROID");
		params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
		params.put("image_introduce", describe.getText().toString());
		mHttpUtil.post(ConstantUrl.URL_edit, params, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
				startProgressBar("提交中，请稍等...");
			}

			@Override
			public void onFinish() {
				stopProgressBar();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToastView(LabelDesActivity.this, "提交失败");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				XApplication.refreshState = true;
				CcActivityManager.removeAllActivityOnlyOne("MainActivity");
				showToastView(LabelDesActivity.this, "修改成功");
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
