/*
 * Password reset screen for a phone number that arrives with a code in the launching Intent's
 * extras. The title bar's save text runs check(), which also stores the trimmed inputs in newPass
 * and newCPass. Only when check() passes are tel, password, cpassword and code posted to
 * ConstantUrl.ChangePassword. A status of "1" removes ForgetPswActivity from CcActivityManager and
 * closes this screen; any other status shows the server's message.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.manager.CcActivityManager;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.CodeBean;
import cc.lanromex.constant.ConstantUrl;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置密码页面
 * 
 */
public class SetPswActivity extends BaseActivity {
	/**
	 * Page name used by the analytics page start and end calls.
	 */
	private final String TAG = this.getClass().getSimpleName();

	private EditText New_pass;// 获取到的新密码
	private EditText New_cpass;// 确认密码

	/** 标题栏 **/
	private CcTitleBar mTitleBar;

	/**
	 * Both fields are filled by check() just before the request is built, so the request always
	 * carries the values just validated.
	 */
	private String newPass = "";// 新密码
	private String newCPass = "";// 新密码确认
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_set_psw);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The phone number and code are read once and held in final locals so the save listener
		// can capture them.
		final Intent intent = getIntent();
		final String phonoNumber = intent.getStringExtra("userPhonoNumber");
		final String code = intent.getStringExtra("userCode");
		New_pass = (EditText) findViewById(R.id.user_new_password);
		New_cpass = (EditText) findViewById(R.id.user_new_password_again);
		// 标题栏
		mTitleBar = getTitleBar();
		// 设置左标内容
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		// 设置标题
		mTitleBar.setTitleText(R.string.title_setpsw);
		//保存
		View mRightView = LayoutInflater.from(this).inflate(R.layout.x_top_right_view, null);
		// The inflated right-hand view carries the save text; it is added to the title bar at the
		// end of initView.
		TextView mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(R.string.top_save);
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进行参数的检查
				if (check()) {
					MobclickAgent.onEvent(SetPswActivity.this,"BTN_FORGET_SAVE");
					// Built only after check() has passed and refreshed newPass and newCPass.
					CcRequestParams params = new CcRequestParams();
					params.put("tel", phonoNumber);
					params.put("password",newPass);
					params.put("cpassword",newCPass);
					params.put("code", code);
					// Logs only masked placeholders, not the submitted values.
					CcLog.e("修改密码提交后返回的数据", "tel:***"+" password:***"+" cpassword:***"+" code:***");
					mHttpUtil.post(ConstantUrl.ChangePassword, params,
							new CcStringHttpResponseListener() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onFinish() {
							
						}
						
						@Override
						public void onSuccess(int statusCode, String content) {
							Log.e("修改密码提交后返回的数据", content);
							// The reply is parsed into CodeBean, and its status is compared as the
							// string "1".
							CodeBean codeBean = CcJsonUtil.json2Bean(content, CodeBean.class);
							if (codeBean.getStatus().equals("1")) {
								showToastView(SetPswActivity.this, "密码修改成功");
								// Removes the forgot-password screen by name before finishing, so
								// it is not left on the stack.
								CcActivityManager.removeCcactivityOneByName("ForgetPswActivity");
								finish();
							}else {
								showToastView(SetPswActivity.this, codeBean.getMessage());
							}
						}
						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							// Every failure callback shows the same network message, whatever the
							// status code.
							showToastView(SetPswActivity.this, "密码修改失败,请检查网络");
						}
					});
				}
			}
			//检查输入的内容
			private boolean check() {
				// Inputs are trimmed, so whitespace-only entries count as empty; the checks then
				// run in order: empty, mismatch, then length. For example "abc"/"abc" passes the
				// first two checks and fails on length 3 < 6, while "abc123"/"abc124" fails as a
				// mismatch.
				newPass= New_pass.getText().toString().trim();
				newCPass= New_cpass.getText().toString().trim();
				if (newPass.equals("")||newCPass.equals("")) {
					showToastView(SetPswActivity.this, "请检查输入密码");
				}else if (!newPass.equals(newCPass)) {
					showToastView(SetPswActivity.this, "两次输入的密码不一致");
				}else if (newPass.length()<6) {
					showToastView(SetPswActivity.this, "密码长度不能小于6");
				}else {
					return true;
				}
				return false;
			}
			
		});
		// The right view is added after its listener is wired.
		mTitleBar.addRightView(mRightView);
	}
	@Override
	public void onClickEvent(View view) {
		// Only delegates to the base class.
		super.onClickEvent(view);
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
