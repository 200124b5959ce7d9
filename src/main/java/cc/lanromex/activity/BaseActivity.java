/*
 * Base for the app's activities. It registers each one with CcActivityManager from onCreate until
 * onDestroy and gives it its own CcHttpUtil, the shared ImageLoader with placeholder options,
 * string preferences in the "lanromex" file, toasts, one reusable progress dialog and helpers for
 * starting pages. Both setContentView overrides run CcInjector after the content is set, and
 * setCcContentView puts a layout under a lazily built title bar and then goes the same way.
 * displayMetrics stays null until onCreate runs.
 */
package cc.lanromex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.android.http.CcHttpUtil;
import cc.android.ioc.CcInjector;
import cc.android.lanromex.R;
import cc.android.manager.CcActivityManager;
import cc.android.view.CcTitleBar;
import cc.lanromex.view.MyDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Activity 基类：标题栏、网络请求、图片加载、偏好设置、提示与跳转
 */
public class BaseActivity extends FragmentActivity {

	private static final String SP_NAME = "lanromex";

	public CcHttpUtil mHttpUtil = new CcHttpUtil();
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * One placeholder drawable covers loading, an empty URI and failure; images are cached both in
	 * memory and on disk.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.index_image_load_bg)
			.showImageForEmptyUri(R.drawable.index_image_load_bg)
			.showImageOnFail(R.drawable.index_image_load_bg)
			.cacheInMemory(true).cacheOnDisk(true).build();
	/** 屏幕尺寸 */
	public DisplayMetrics displayMetrics;

	private CcTitleBar mTitleBar;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = getResources().getDisplayMetrics();
		CcActivityManager.addCcActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving its window.
		stopProgressBar();
		CcActivityManager.removeCcActivity(this);
		super.onDestroy();
	}

	/** 带标题栏的布局 */
	public void setCcContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The title bar spans the full width at its own height. The content below gets height 0
		// with weight 1, so it fills whatever height is left.
		root.addView(getTitleBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Inflating against root with attachToRoot false builds the layout's root params from
		// root, but the view is added on the next line, which replaces those params.
		View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// This goes through the overridden setContentView(View), so injection also runs for these
		// layouts.
		setContentView(root);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection comes after super so findViewById can see the new content. It runs on every
		// call and rebinds fields and click listeners.
		CcInjector.inject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		CcInjector.inject(this);
	}

	public CcTitleBar getTitleBar() {
		// Created on first use and cached, so setCcContentView and outside callers share one bar.
		if (mTitleBar == null) {
			mTitleBar = new CcTitleBar(this);
			mTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_color));
		}
		return mTitleBar;
	}

	/** 读取偏好设置，未设置时为 "" */
	public String getSharedPreferences(String key) {
		// A one-argument overload beside the platform's two-argument getSharedPreferences; it
		// always reads the private "lanromex" file.
		return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public void saveSharedPreferences(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread before it returns.
		editor.commit();
	}

	/** 自定义样式的提示 */
	public void showToastView(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.x_toast_view, null);
		((TextView) view.findViewById(R.id.toast_view_text)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void startProgressBar() {
		startProgressBar("加载中...");
	}

	public void startProgressBar(String message) {
		// One dialog per activity, created lazily and reused; later calls only change its message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(message);
		// Show is skipped while the activity is finishing, so no window is attached to a closing
		// page. A dialog that is already showing just gets the new message.
		if (!isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void stopProgressBar() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void intentActivity(Context context, Class<?> cls) {
		intentActivity(context, cls, false);
	}

	public void intentActivity(Context context, Class<?> cls, boolean finish) {
		startActivity(new Intent(context, cls));
		if (finish) {
			// finish runs after startActivity, so the new page is launched before this one closes.
			finish();
		}
	}

	public void intentActivity(Context context, Class<?> cls, boolean finish, String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		startActivity(intent);
		if (finish) {
			finish();
		}
	}

	/** 注解中 click = "onClickEvent" 的点击处理，子类重写 */
	public void onClickEvent(View view) {
	}

	public MyDialog getMyDialog(boolean cancelable) {
		MyDialog dialog = new MyDialog(this, R.style.x_dialog);
		// One flag controls both dismissal by the back button and dismissal by a touch outside.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}
}
