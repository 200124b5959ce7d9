/*
 * Handles the first step of password recovery: request a code for a phone number, then verify the
 * phone and code before opening SetPswActivity with both values. The code button posts to
 * ConstantUrl.ForgetPassword, and on an accepted reply it starts TimeCount, a 60-second countdown
 * that disables and relabels the button until it ends. The title bar's "next" text view posts the
 * phone and code to ConstantUrl.URL_Upword through check(). The shared field time is assigned
 * later in initView than the button's listener, but still before any click can be handled.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcPhoneUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.CodeBean;
import cc.lanromex.constant.ConstantUrl;

import com.umeng.analytics.MobclickAgent;

public class ForgetPswActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	private EditText mPhonoNumber;
	private EditText mCode;
	private Button mGetcodeButt;
	private CcTitleBar mTitleBar;
	/**
	 * Shared between the code request's success callback, which starts it, and initView, which
	 * creates it.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_forget_psw);

		initView();
	}

	private void initView() {

		mPhonoNumber = (EditText) findViewById(R.id.forget_phononumber);
		mCode = (EditText) findViewById(R.id.forger_code);

		mGetcodeButt = (Button) findViewById(R.id.forger_getcode);
		mGetcodeButt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CcPhoneUtil.isMobileNo(mPhonoNumber.getText().toString()
						.trim())) {

					MobclickAgent.onEvent(ForgetPswActivity.this, "BTN_FORGET_VCODE");

					CcRequestParams params = new CcRequestParams();
					String phononumber = mPhonoNumber.getText().toString()
							.trim();

					params.put("tel", phononumber);

					mHttpUtil.post(ConstantUrl.ForgetPassword, params,
							new CcStringHttpResponseListener() {

								@Override
								public void onStart() {
									startProgressBar("加载中");
								}

								@Override
								public void onFinish() {
									stopProgressBar();
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {

									// The countdown starts only when the server accepts the
									// request. Any other status shows the server's message, and a
									// failed request leaves the button usable.
									Log.e("获取验证码后返回的数据", content);

									CodeBean bean = CcJsonUtil.json2Bean(
											content, CodeBean.class);

									// A reply that fails to parse, where bean is null, does not
									// return here and so also starts the countdown.
									if (bean != null && !"1".equals(bean.getStatus())) {
										showToast(ForgetPswActivity.this, bean.getMessage());
										return;
									}
									time.start();
									showToast(ForgetPswActivity.this, "正在获取验证码");

								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									showToast(ForgetPswActivity.this, "验证码获取失败");
								}
							});
				} else {
					showToast(ForgetPswActivity.this, "请输入正确的手机号码");
				}

			}
		});

		// =====================title配置================

		mTitleBar = this.getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(R.string.title_forgetpsw);

		View mRightView = LayoutInflater.from(this).inflate(
				R.layout.x_top_right_view, null);
		TextView mRightTextView = (TextView) mRightView
				.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(R.string.top_next);

		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				MobclickAgent
						.onEvent(ForgetPswActivity.this, "BTN_FORGET_BACK");

			}
		});

		// 60000 ms total with a 1000 ms tick, so the button stays locked for about 60 seconds with
		// one label update per second.
		time = new TimeCount(60000, 1000);

		mRightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CcPhoneUtil.isMobileNo(mPhonoNumber.getText().toString()
						.trim())) {
					// The code is only checked for being non-empty after trimming; its format is
					// left for the server to judge.
					if (!mCode.getText().toString().trim().equals("")) {

						check(mPhonoNumber.getText().toString().trim(), mCode
								.getText().toString().trim());

						MobclickAgent.onEvent(ForgetPswActivity.this,
								"BTN_FORGET_NEXT");

					} else {
						Toast.makeText(ForgetPswActivity.this, "请输入验证码", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(ForgetPswActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

		mTitleBar.addRightView(mRightView);

	}

	@Override
	public void onClickEvent(View view) {

		super.onClickEvent(view);
	}

	/**
	 * 检查手机号和验证码
	 * 
	 * @param tel
	 * @param code
	 */
	private void check(String tel, String code) {

		// Posts the same "tel" key as the code request, plus "code".
		CcRequestParams params = new CcRequestParams();
		params.put("tel", tel);
		params.put("code", code);
		mHttpUtil.post(ConstantUrl.URL_Upword, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						startProgressBar();
					}

					@Override
					public void onFinish() {
						stopProgressBar();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToastView(ForgetPswActivity.this, "验证失败,请检查网络");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CodeBean bean = CcJsonUtil.json2Bean(content,
								CodeBean.class);

						// A reply that fails to parse shows nothing and leaves the user on this
						// screen.
						if (bean != null) {
							if (bean.getStatus().equals("1")) {
								Intent intent = new Intent();
								intent.setClass(ForgetPswActivity.this,
										SetPswActivity.class);
								// The extras are read from the fields again instead of from tel
								// and code, so edits made while the request was pending are what
								// SetPswActivity receives.
								intent.putExtra(
										"userPhonoNumber",
										mPhonoNumber.getText().toString()
												.trim());
								intent.putExtra("userCode", mCode.getText()
										.toString().trim());

								// This activity is not finished, so going back from SetPswActivity
								// returns here.
								startActivity(intent);

							} else {
								showToastView(ForgetPswActivity.this,
										bean.getMessage());
							}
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

	/**
	 * An inner, non-static class so its callbacks can reach mGetcodeButt on the enclosing
	 * activity.
	 */
	public class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Restores the resend label, the red background and clickability once the 60 seconds
			// end.
			mGetcodeButt.setText("重新发送");
			mGetcodeButt.setBackgroundResource(R.drawable.x_btn_red_bg);
			mGetcodeButt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetcodeButt.setClickable(false);// 设置不能点击
			mGetcodeButt.setBackgroundResource(R.drawable.x_btn_gray_bg);
			// Integer division floors the value. For example, 42700 ms left shows "42秒".
			mGetcodeButt.setText(millisUntilFinished / 1000 + "秒");// 设置倒计时时间

		}
	}

}
