/*
 * Login screen: it reads a phone number and password, checks them locally, posts them to the login
 * URL, and on a success status saves the returned user id and token before closing. Clicks on the
 * annotated buttons all arrive at onClickEvent, which picks the action by view id. The register
 * and forgot-password buttons open other screens, and each handled click also sends an analytics
 * event.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcStrUtil;
import cc.android.lanromex.R;
import cc.lanromex.application.XApplication;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.bean.UsersBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.NHUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 登入
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Used as the page name for the analytics page start and end calls in onResume and onPause.
	 */
	private final String TAG = getClass().getSimpleName();
	// 返回键
	@CcIocView(id = R.id.login_back, click = "onClickEvent")
	private ImageView login_back;
	// 登入
	@CcIocView(id = R.id.loging, click = "onClickEvent")
	private Button btn1;
	// 忘记密码
	@CcIocView(id = R.id.wangjiBtn, click = "onClickEvent")
	private Button wangjiBtn;
	// 注册
	@CcIocView(id = R.id.zhuceBtn, click = "onClickEvent")
	private Button zhuceBtn;
	// 测试
	@CcIocView(id = R.id.btn2, click = "onClickEvent")
	private Button btn2;
	private String phononumber, password;
	private EditText mEditText1, mEditText2;
	private static final String ACTION_NAME = "com.all.id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds the edit texts
		// once this layout is inflated; otherwise the login click would read null fields.
		setCcContentView(R.layout.x_login);
		initView();

	}

	// 创建方法initView()
	private void initView() {
		mEditText1 = (EditText) findViewById(R.id.loging_phonoNumber);
		mEditText2 = (EditText) findViewById(R.id.loging_passwod);
	}

	// 点击按钮执行事件
	@Override
	public void onClickEvent(final View view) {
		super.onClickEvent(view);
		// 根据点击的View的id判断执行哪一出
		switch (view.getId()) {
			// 返回键
			case R.id.login_back:
				// finish is overridden below, so closing here also plays the slide-up exit
				// animation.
				finish();
				MobclickAgent.onEvent(this, "BTN_LOGIN_BACK");
				break;
			// 点击登入所走的方法
			case R.id.loging:
				// 获取登入过程中的电话和密码
				String loging_phononumber = mEditText1.getText().toString().trim();
				// Both values are trimmed, so a password of only spaces becomes empty and is
				// rejected by check.
				String loging_password = mEditText2.getText().toString().trim();

				// 验证用户是否可以登入
				if (check(loging_phononumber, loging_password)) {
					MobclickAgent.onEvent(this, "BTN_LOGIN_SUBMIT");
					CcRequestParams params = new CcRequestParams();
					// 参数电话号码
					 params.put("tel", loging_phononumber);
					// 参数密码
					 params.put("password", loging_password);
					Log.e("请求登录的手机号", loging_phononumber);
					mHttpUtil.post(ConstantUrl.UserLoging, params, new CcStringHttpResponseListener() {
						@Override
						public void onStart() {
							Log.e("请求开始", "");
						}

						@Override
						public void onFinish() {
							Log.e("请求结束", "");
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							// A failed request shows a message, and the screen stays open.
							Log.e("请求shibai", "");
							showToastView(LoginActivity.this, "登录失败,请检查网络");
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// The same response body is parsed twice: first as HeadBean for status
							// and message, then, only on success, as UsersBean for the user data.
							HeadBean Head = CcJsonUtil.json2Bean(content, HeadBean.class);
							Intent intent = new Intent();
							// The status is compared as the string "1"; any other value shows the
							// server's message and keeps the screen open.
							if (Head.getStatus().equals("1")) {
							UsersBean Body = CcJsonUtil.json2Bean(content, UsersBean.class);
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
							String Url = Body.getData().getId();
							// The id and token are stored under separate preference keys so later
							// requests can read them.
							saveSharedPreferences(ConstantSP.SP_KEY_UserId, Url);
							saveSharedPreferences(ConstantSP.SP_KEY_Token, Body.getData().getToken());
							finish();
							// Both application-wide refresh flags are set to true right after the
							// login screen closes.
							XApplication.isRefreshBackIndexState = true;
							XApplication.isRefreshOutUserState = true;
							}else{
								showToastView(getApplication(), Head.getMessage());
							}
						}
					});
				}
				break;
			// 点击注册所走的方法
			case R.id.zhuceBtn:
				intentActivity(this, CreateUserActivity.class);
				MobclickAgent.onEvent(this, "BTN_LOGIN_GO_REG");
				break;
			// 点击忘记密码走的方法
			case R.id.wangjiBtn:
				intentActivity(this, ForgetPswActivity.class);
				MobclickAgent.onEvent(this, "BTN_LOGIN_FORGET");
				break;
			default:
				break;
		}
	}

	// 判断手机号是否为空、格式是否正确，密码是否为空
	private boolean check(String p, String pw) {
		// The checks run in order: empty phone, then phone format, then empty password. For
		// example, "123" is not empty but fails NHUtils.isMobileNo, so "手机号码不正确" is shown and b
		// stays false.
		boolean b = false;
		if (CcStrUtil.isEmpty(p))
			showToastView(this, "请输入手机号");
		else if (!NHUtils.isMobileNo(p))
			showToastView(this, "手机号码不正确");
		else if (CcStrUtil.isEmpty(pw))
			showToastView(this, "请输入密码");
		else
			b = true;
		return b;
	}
	@Override
	public void finish() {
		super.finish();
		// This runs on every close of the screen, including back and a successful login, so all
		// exits use the same slide-up animation.
		overridePendingTransition(cc.android.ccbase.R.anim.cc_slide_up_in,
				cc.android.ccbase.R.anim.cc_slide_up_out);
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
		// Ends the page timing started in onResume under the same TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
