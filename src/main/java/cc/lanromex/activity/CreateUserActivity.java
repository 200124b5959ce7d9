/*
 * Runs a sign-up screen where the user fills in a phone number, password and nickname, requests a
 * verification code, and then submits. check() validates the form before the code request is
 * posted to ConstantUrl.MyGetCode. The submit action is a text view added to the title bar, and
 * the code field's watcher arms or disarms it on every edit. A click on the armed action runs
 * addUser(), which posts the four trimmed fields to ConstantUrl.AddNewUser. Both server replies
 * are parsed into CodeBean, and status "1" counts as success.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.CodeBean;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.RegularJudge;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class CreateUserActivity extends BaseActivity {

	/**
	 * Used as the analytics page name; onResume starts it and onPause ends it, so both calls must
	 * use the same value.
	 */
	private final String TAG = getClass().getSimpleName();
	private EditText mPhonoNumber;
	private EditText mUserPassword;
	private EditText mUserNickName;
	private EditText mCode;
	/**
	 * Read with isChecked() only when the code field changes, so ticking it after typing six
	 * characters arms nothing until the code is edited again.
	 */
	private CheckBox cb;
	private Button mButton;
	private TextView x_create_user_text1;
	private CcTitleBar mTitleBar;
	/**
	 * Inflated here and attached to the title bar only after the code watcher is installed;
	 * mRightTextView inside it is the submit trigger.
	 */
	private View mRightView;
	private TextView mRightTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, because every findViewById call there looks it
		// up.
		setCcContentView(R.layout.x_create_user);

		initView();

	}

	private void initView() {

		mPhonoNumber = (EditText) findViewById(R.id.user_new_phononum);
		mUserPassword = (EditText) findViewById(R.id.x_user_passwod);
		mUserNickName = (EditText) findViewById(R.id.user_new_nickname);
		mCode = (EditText) findViewById(R.id.user_input_code);
		cb = (CheckBox) findViewById(R.id.x_create_agrees);

		// =====================title配置================

		mTitleBar = this.getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(R.string.title_create_user);

		mRightView = LayoutInflater.from(this).inflate(
				R.layout.x_top_right_view, null);
		
		mRightTextView = (TextView) mRightView
				.findViewById(R.id.x_top_right_text);
		
		mRightTextView.setVisibility(View.VISIBLE);
		// Set as a hint, not text, so the label stays visible when the watcher clears the text
		// with setText(null). No click listener exists until the code field reaches six
		// characters.
		mRightTextView.setHint("注册");

		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CreateUserActivity.this, "BTN_REG_BACK");
				finish();
			}
		});

		mCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// s is the whole current text, not just the inserted part, so size is the total
				// length after the edit.
				int size = s.length();

				// Only an exact length arms submit. For example, 5 or 7 characters take the else
				// branch and disarm it.
				if (size == 6) {

					// Both callbacks run for the same edit, onTextChanged first, and both arm the
					// action only while the agreement is ticked.
					if (cb.isChecked()) {
						mRightTextView.setText("注册");
						// Each arming installs a fresh listener that replaces the previous one.
						// setOnClickListener also makes the view clickable again after an earlier
						// setClickable(false).
						mRightTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addUser();
								MobclickAgent.onEvent(CreateUserActivity.this,
										"BTN_REG_SUBMIT");
							}
						});
					}

				} else {
					// Clearing the text brings back the hint. Disabling clicks keeps the old
					// listener from firing until a six-character edit installs a new one.
					mRightTextView.setText(null);
					mRightTextView.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int size = s.length();

				if (size == 6) {
					// Installs its own listener on the same view, and because it runs last, this
					// listener replaces the one set in onTextChanged.
					if (cb.isChecked()) {
						mRightTextView.setText("注册");
						mRightTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addUser();
							}
						});
					}

				} else {
					mRightTextView.setText(null);
					mRightTextView.setClickable(false);
				}

			}
		});

		mTitleBar.addRightView(mRightView);

		mButton = (Button) findViewById(R.id.get_code);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read before validation. check() reads and trims the same field again by itself.
				String phonoNumber = mPhonoNumber.getText().toString().trim();
				// On failure check() shows its own toast, so there is no else branch here.
				if (check()) {
					MobclickAgent.onEvent(CreateUserActivity.this,
							"BTN_REG_VCODE");
					CcRequestParams params = new CcRequestParams();
					params.put("tel", phonoNumber);
					// The listener's onStart and onFinish show and hide the progress bar around
					// the request.
					mHttpUtil.post(ConstantUrl.MyGetCode, params,
							new CcStringHttpResponseListener() {

								@Override
								public void onStart() {
									startProgressBar("提交中");
								}

								@Override
								public void onFinish() {
									stopProgressBar();
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									showToastView(CreateUserActivity.this, "验证码获取失败");
								}

								@Override
								public void onSuccess(int statusCode, String content) {
									Log.e("服务器返回的数据", content);
									// This local cb hides the checkbox field inside this callback,
									// so the field cannot be reached by that name here.
									CodeBean cb = CcJsonUtil.json2Bean(content,
											CodeBean.class);
									// A parsed reply shows the server's message whatever its
									// status. Only a body that fails to parse, where cb is null,
									// falls back to the fixed text.
									if (cb != null
											&& cb.getStatus().equals("1")) {
										showToastView(CreateUserActivity.this,
												cb.getMessage());
									} else if (cb != null) {
										showToastView(CreateUserActivity.this,
												cb.getMessage());
									} else {
										showToastView(CreateUserActivity.this,
												"身份验证失败!");
									}

								}
							});
				}
			}
		});

		x_create_user_text1 = (TextView) findViewById(R.id.x_create_user_text1);
		x_create_user_text1.setText("<<先有图用户协议>>");
		x_create_user_text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CreateUserActivity.this,
						UserAgreementActivity.class);
				startActivity(intent);

				MobclickAgent.onEvent(CreateUserActivity.this,
						"BTN_REG_LICENCE");
			}
		});

	}

	/**
	 * Returns true only when every rule passes. Rules run in order: phone, empty password, short
	 * password, empty nickname, then nickname length. The first rule that fails shows a toast and
	 * returns false. Values are trimmed first, so a password of "  12345 " counts as 5 characters
	 * and fails the six-character rule.
	 */
	private boolean check() {
		if (!RegularJudge.isMobileNO(mPhonoNumber.getText().toString().trim())) {
			Toast.makeText(CreateUserActivity.this, "输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (mUserPassword.getText().toString().trim().equals("")) {
			Toast.makeText(CreateUserActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (mUserPassword.getText().toString().trim().length() < 6) {
			showToastView(CreateUserActivity.this, "密码数不能少于六位");
		} else if (mUserNickName.getText().toString().trim().equals("")) {
			Toast.makeText(CreateUserActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			try {
				String nick = mUserNickName.getText().toString().trim();
				// The nickname limit is in GB2312 bytes: Chinese characters take 2 and ASCII takes
				// 1. For example, 12 Chinese characters (24 bytes) or 24 letters pass, while 13
				// Chinese characters (26 bytes) fail. If the charset is unavailable, the length
				// check is skipped and true is returned.
				if (nick.getBytes("gb2312").length > 24) {
					Toast.makeText(CreateUserActivity.this, "昵称过长", Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		}
		// Reached when any of the earlier branches showed a failure toast.
		return false;
	}

	// 添加新的用户
	private void addUser() {
		// Posts the trimmed nickname under the key "username", along with password, phone and
		// code. None of these values are checked again here.
		String mNiclNmae = mUserNickName.getText().toString().trim();
		String mPassword = mUserPassword.getText().toString().trim();
		String mPhononumber = mPhonoNumber.getText().toString().trim();
		String mInputCode = mCode.getText().toString().trim();

		CcRequestParams params = new CcRequestParams();
		params.put("username", mNiclNmae);
		params.put("password", mPassword);
		params.put("tel", mPhononumber);
		params.put("code", mInputCode);
		mHttpUtil.post(ConstantUrl.AddNewUser, params,
				new CcStringHttpResponseListener() {

					// Unlike the code request, this request shows no progress bar because both
					// hooks are empty.
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						CcLog.e("注册新的用户", "onFailure: "+content);
						showToastView(CreateUserActivity.this, "注册失败,请检查网络");

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("注册新的用户", "onSuccess: "+content);
						CodeBean bean = CcJsonUtil.json2Bean(content,
								CodeBean.class);

						// Only status "1" closes the screen. An unparseable body shows nothing,
						// and a transport failure shows a message.
						if (bean != null && bean.getStatus().equals("1")) {
							showToastView(CreateUserActivity.this, "注册成功");
							finish();
						} else if (bean != null) {
							// Concatenating with "" makes a null message show as the text "null"
							// instead of passing null to the toast.
							showToastView(CreateUserActivity.this, ""
									+ bean.getMessage());
						}
					}
				});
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
