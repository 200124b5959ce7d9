/*
 * Settings screen: each clickable view is bound to onClickEvent through its CcIocView annotation,
 * and onClickEvent routes a tap by view id to an analytics event plus an action. The
 * image-download switch keeps its state in the SP_KEY_denyDown preference. initView reads that
 * preference to pick the button drawable, and onClickEvent flips it along with mImageLoader.
 * Clearing the cache waits for a confirmation dialog. Logging out blanks four stored keys, raises
 * two XApplication flags, then closes the screen.
 */
package cc.lanromex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.application.XApplication;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.view.MyDialog;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 * 
 */
public class SetActivity extends BaseActivity {
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();
	/** 标题栏 **/
	private CcTitleBar mTitleBar;
	/**
	 * Holds this activity so the anonymous listeners can log events and show toasts; it is set in
	 * onCreate before initView registers them.
	 */
	private Context mContext;
	/**
	 * 清除缓存onClick
	 */
	@CcIocView(id = R.id.set_clear, click = "onClickEvent")
	private TextView mTextViewClear;
	/**
	 * 图片下载onClick
	 */
	@CcIocView(id = R.id.set_on_off, click = "onClickEvent")
	private Button mButtonOff;
	/**
	 * 意见反馈onClick
	 */
	@CcIocView(id = R.id.set_fankui, click = "onClickEvent")
	private LinearLayout  mLinearLayoutFankui;
	/**
	 * 关于我们onClick
	 */
	@CcIocView(id = R.id.set_guanyu, click = "onClickEvent")
	private LinearLayout mLinearLayoutGuanyu;
	/**
	 * 用户协议onClick
	 */
	@CcIocView(id = R.id.set_xieyi, click = "onClickEvent")
	private LinearLayout mLinearLayoutXieyi;
	/**
	 * 退出onClick
	 */
	@CcIocView(id = R.id.set_loginout, click = "onClickEvent")
	private Button buttonLoginOut;
	/** 系统弹出对话框 **/
	private MyDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView looks up the title bar and uses mButtonOff.
		setCcContentView(R.layout.x_set);
		mContext= this;
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		// 标题栏
		mTitleBar = getTitleBar();
		// 设置左标内容
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		// 设置标题
		mTitleBar.setTitleText(R.string.title_set);
		// Back logo: logs the event, then closes the screen.
		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_SETTING_BACK");
				finish();
			}
		});
		//系统图片下载状态操作
		if (getSharedPreferences(ConstantSP.SP_KEY_denyDown).equals("")) {
			mButtonOff.setBackgroundResource(R.drawable.down_img_close);
		} else {
			mButtonOff.setBackgroundResource(R.drawable.down_img_open);
		}
	}
	@Override
	public void onClickEvent(View view) {
		// The base class handles the click first; then this switch acts on the view id.
		super.onClickEvent(view);
		switch (view.getId()) {
			case R.id.set_on_off://图片下载
				MobclickAgent.onEvent(mContext, "BTN_SETTING_CEIL_DOWNLOAD");
				// Toggle: with the preference at "" a tap stores "true", shows the open drawable
				// and calls denyNetworkDownloads(true); the next tap stores "", shows the closed
				// drawable and passes false.
				if (getSharedPreferences(ConstantSP.SP_KEY_denyDown).equals("")) {
					saveSharedPreferences(ConstantSP.SP_KEY_denyDown, "true");
					mButtonOff.setBackgroundResource(R.drawable.down_img_open);
					mImageLoader.denyNetworkDownloads(true);
				}else {
					saveSharedPreferences(ConstantSP.SP_KEY_denyDown, "");
					mButtonOff.setBackgroundResource(R.drawable.down_img_close);
					mImageLoader.denyNetworkDownloads(false);
				}
				break;
			case R.id.set_clear:
				MobclickAgent.onEvent(mContext, "BTN_SETTING_CLEAN");
				// Nothing is cleared here; the caches are only cleared from the dialog's clear
				// button.
				showMyDialog("清除缓存","根据缓存文件的大小,清理时间从几秒到几分钟不等,请耐心等待");
				break;
			case R.id.set_fankui://意见反馈
				MobclickAgent.onEvent(mContext, "BTN_GO_FEEDBACK");
				intentActivity(this, FeedBackActivity.class);
				break;
			case R.id.set_guanyu:
				MobclickAgent.onEvent(mContext, "BTN_SETTING_ABOUT");
				intentActivity(this, AboutUsActivity.class);
				break;
			case R.id.set_xieyi:
				MobclickAgent.onEvent(mContext, "BTN_SETTING_LICENCE");
				intentActivity(this, UserAgreementActivity.class);
				break;
			case R.id.set_loginout://账号退出
				MobclickAgent.onEvent(mContext, "BTN_SETTING_LOGOUT");
				// Logout writes empty strings instead of removing the keys, so reads that compare
				// with "" treat them as unset.
				saveSharedPreferences(ConstantSP.SP_KEY_UserId, "");
				saveSharedPreferences(ConstantSP.SP_KEY_Token, "");
				saveSharedPreferences(ConstantSP.SP_KEY_HighSelP, "");
				saveSharedPreferences(ConstantSP.SP_KEY_HighSelS, "");
				showToastView(this, "退出登录成功");
				// Both static flags on XApplication are set before finish().
				XApplication.isRefreshBackIndexState = true;
				XApplication.isRefreshOutUserState = true;
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 显示系统对话框
	 * 
	 * @param tile
	 *            标题
	 * @param info
	 *            内容
	 */
	private void showMyDialog(String tile, String info) {
		// mDialog is reassigned on every call, so the button listeners below always dismiss the
		// dialog built in this call.
		mDialog = getMyDialog(true);
		mDialog.setcTitle(tile.trim());
		mDialog.setcMessage(info.trim());
		mDialog.setTitleLineVisibility(false);
		// The cancel button only dismisses the dialog.
		mDialog.setcPositive("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// The clear button dismisses first, then clears the disk cache, then the memory cache, and
		// only then shows the success toast.
		mDialog.setcNegative("清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// 清除磁盘上所有图片
				mImageLoader.clearDiskCache();
				mImageLoader.clearMemoryCache();
				showToastView(mContext, "清除成功");
			}
		},"0");
		// Avoids calling show() again on a dialog that is already showing.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
