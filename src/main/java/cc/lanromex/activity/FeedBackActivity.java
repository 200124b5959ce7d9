/*
 * Collects feedback text and an optional contact, and posts them with the stored user id and token
 * to ConstantUrl.FeedbackUrl. The send action is a text view on the title bar. A watcher on the
 * feedback field updates a character counter and enables or greys out that action depending on
 * whether the text has any non-space character. Before sendAdvice() runs, the send click stores
 * the contact, which must be empty, an email address or a mobile number.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.RegularJudge;

import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Never assigned in this class; initView uses it directly, so it must already be bound to this
	 * id by the time initView runs.
	 */
	@CcIocView(id = R.id.feedback_et_fk)
	private EditText mEditTextFK;

	@CcIocView(id = R.id.feedback_tv)
	private TextView mTextViewCount;
	@CcIocView(id = R.id.feedback_et_mail)
	private EditText feedback_et_mail;
	/**
	 * Written by the send click and read by sendAdvice, so sendAdvice sees only the value stored
	 * by the latest click.
	 */
	private String contact;
	
	private Context mContext;
	private EditText mEditTextEmail;
	private CcTitleBar mTitleBar;
	private TextView mRightTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCcContentView(R.layout.x_feed_back);
		// Keeps the activity for the analytics calls inside the anonymous listeners.
		mContext = this;
		initView();

	}

	@SuppressLint("InflateParams")
	private void initView() {

		// =====================title配置================

		mTitleBar = this.getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);

		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_FEEDBACK_BACK");
				finish();
			}
		});

		mTitleBar.setTitleText(R.string.title_feedback);
		View mRightView = LayoutInflater.from(this).inflate(
				R.layout.x_top_right_view, null);
		mRightTextView = (TextView) mRightView
				.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText("发送");
		mRightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_FEEDBACK_SEND");
				contact = feedback_et_mail.getText().toString()
						.trim();
				// An empty contact is allowed and is sent as an empty string.
				if (CcStrUtil.isEmpty(contact)) {
					sendAdvice();
				} else {

					// Both checks always run, and passing either one sends the feedback.
					boolean mail = RegularJudge.isEmail(contact);
					boolean mobiile = RegularJudge.isMobileNO(contact);

					if (mail == true) {
						sendAdvice();

					} else if (mobiile == true) {
						sendAdvice();

					} else {
						showToastView(FeedBackActivity.this, "请输入正确的联系方式");
					}
				}
			}
		});
		
		feedback_et_mail = (EditText) findViewById(R.id.feedback_et_mail);

		// Must come after setOnClickListener, which makes the view clickable. Reversing the order
		// would leave send active while the feedback is still empty.
		mRightTextView.setClickable(false);
		mRightTextView.setTextColor(getResources().getColor(
				R.color.set_color_noClick));
		mTitleBar.addRightView(mRightView);
		mEditTextFK.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts every character, spaces included. For example, "ab c" shows "4/200"; the
				// 200 is only display text here.
				mTextViewCount.setText(new StringBuilder(String
						.valueOf(mEditTextFK.getText().toString().length()))
						.append("/200").toString());
				// Only plain spaces are removed before the test, so feedback made only of spaces
				// keeps send disabled.
				if (mEditTextFK.getText().toString().replace(" ", "")
						.length() > 0) {
					mRightTextView.setClickable(true);
					mRightTextView.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					mRightTextView.setClickable(false);
					mRightTextView.setTextColor(getResources().getColor(
							R.color.set_color_noClick));
				}
			}
		});

	}

	// 发送信息
	private void sendAdvice() {

		// Content is trimmed, and the user id and token are read through the base class's
		// getSharedPreferences(key). The contact goes under the key "connect".
		CcRequestParams params = new CcRequestParams();
		params.put("content", mEditTextFK.getText().toString().trim());
		params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
		params.put("connect", contact);

		mHttpUtil.post(ConstantUrl.FeedbackUrl, params,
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
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Shows the failure body itself as the toast text.
						showToastView(FeedBackActivity.this, content);

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Any success reply counts as submitted, whatever its body, and closes the
						// screen.
						showToastView(FeedBackActivity.this, "提交成功");
						finish();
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
