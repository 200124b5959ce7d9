/*
 * Shows a full-screen splash image and opens MainActivity 1.5 s later through a delayed handler
 * message. The image shown is the cached copy of the stored new address if one exists, else the
 * cached copy of the stored old address, else a bundled drawable. While the splash is up it asks
 * the server for the current image address. On success, the stored new address moves to the old
 * key, the fresh address is saved as new, and the image is pre-fetched into the disk cache.
 * Because of this, onCreate only picks it up on a later launch, and the old key stays as a
 * fallback if the new image never finishes caching.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.lanromex.R;
import cc.lanromex.bean.WelcomeBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/***
 * 欢迎页
 */

public class WelcomeActivity extends BaseActivity {

	private final String TAG=getClass().getSimpleName();
	/**
	 * Message code for the delayed hop to the main screen; onDestroy removes pending messages by
	 * this same value.
	 */
	private final int MAIN=2;
	@CcIocView(id=R.id.welcom_img)
	private ImageView mImageView;
	private Context mContext;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MAIN:
				intentActivity(WelcomeActivity.this, MainActivity.class, true);
				break;
			default:
				break;
			}
		};
	};
	
	/**初始化欢迎页的友盟的统计功能*/
	private void initUMStatistical(){
		MobclickAgent.onEvent(mContext, "EVENT_APP_START");
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Flags are set before the layout is attached so the window is already full screen when
        // the splash first draws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //全屏显示  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_welcome);
		mContext=this;
		//取新的图
		File fileNew = ImageLoader.getInstance().getDiskCache().get(
				getSharedPreferences(ConstantSP.SP_KEY_WelcomeImgUrlNew));
		// A cache file exists only if the pre-fetch from an earlier launch completed; otherwise
		// the older address is tried.
		if (fileNew.exists()) {
			CcLog.e("欢迎页", "加载新图");
			mImageLoader.displayImage(
					getSharedPreferences(ConstantSP.SP_KEY_WelcomeImgUrlNew),
					mImageView, options);
		}else{
			//取旧图
			File fileOld = ImageLoader.getInstance().getDiskCache().get(
					getSharedPreferences(ConstantSP.SP_KEY_WelcomeImgUrlOld));
			if (fileOld.exists()) {
				CcLog.e("欢迎页", "加载旧图");
				mImageLoader.displayImage(getSharedPreferences(ConstantSP.SP_KEY_WelcomeImgUrlOld), mImageView, options);
			}else{
				CcLog.e("欢迎页", "加载默认图");
				mImageView.setImageResource(R.drawable.x_welcome);	
			}
		}
		// The request runs alongside the 1500 ms timer; its result never changes what this launch
		// shows, only what is stored for the next one.
		requestWelcomeImg();
		//延迟1.5s跳转
		mHandler.sendEmptyMessageDelayed(MAIN, 1500);
	}

	/**请求欢迎页图片*/
	private void requestWelcomeImg() {
		mHttpUtil.post(ConstantUrl.WelcomeImgUrl,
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
						try {
							CcLog.e("欢迎页请求失败", content);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("欢迎页请求成功", content);
						// An empty body shows a toast. Otherwise the body is parsed into
						// WelcomeBean, and only status 1 with a non-empty image address touches
						// the stored addresses.
						if (!CcStrUtil.isEmpty(content)) {
							WelcomeBean welcomeBean = CcJsonUtil.json2Bean(
									content, WelcomeBean.class);
							if (welcomeBean.getStatus() == 1) {
								// The current new address must be copied to the old key before the
								// new key is overwritten; the reverse order would leave both keys
								// holding the fresh address and lose the fallback.
								if (!CcStrUtil.isEmpty(welcomeBean.getData()
										.getImage_url())) {							
									//将当前新图地址保存为旧图地址，再保存新图地址并预加载到缓存
									saveSharedPreferences(
											ConstantSP.SP_KEY_WelcomeImgUrlOld,
											getSharedPreferences(ConstantSP.SP_KEY_WelcomeImgUrlNew)
											);
										
									saveSharedPreferences(
											ConstantSP.SP_KEY_WelcomeImgUrlNew,
											welcomeBean.getData().getImage_url()
											);
									// Fetched without a view, into the cache, so the disk-cache
									// check above can find it next time.
									mImageLoader.loadImage(welcomeBean
											.getData().getImage_url(), options, null);
								}
							} else {
								// Any status other than 1 shows the server's own message.
								showToastView(mContext, welcomeBean.getMessage());
							}
						} else {
							showToastView(mContext, "服务器返回数据为空!");
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fires the start event on every resume, not only on first creation.
		initUMStatistical();
	}

	@Override
	public void onPause() {
		super.onPause();
	
	}


	@Override
	protected void onDestroy() {
		// Back during the delay closes the splash, so the main screen must not open after it.
		mHandler.removeMessages(MAIN);
		super.onDestroy();
	}
}
