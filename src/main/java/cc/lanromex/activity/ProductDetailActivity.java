/*
 * Shows one product. The SimilarGoodsId from the intent is posted with the current city, and the
 * reply fills the image, title, brand, price, description, address, shop name and phone. The call
 * and consult layouts are bound to onClickEvent through CcIocView and do nothing until the detail
 * has loaded. Call asks for confirmation in a dialog. Consult requires a stored user id, otherwise
 * it opens login, and then passes the bean to ConsultActivity. The product name is cleaned by
 * replaceEnter, ToDBC and stringFilter, in that order, before it is shown.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcPhoneUtil;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.GoodsDetailBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.AbTextView;
import cc.lanromex.view.MaskingDialog;
import cc.lanromex.view.MyDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 产品详情
 */
public class ProductDetailActivity extends BaseActivity {

	private final String TAG = this.getClass().getSimpleName();
	private CcTitleBar mTitleBar;
	/**
	 * The click attribute names the method that receives taps on this layout.
	 */
	@CcIocView(id = R.id.x_consult_detail_phone, click = "onClickEvent")
	private RelativeLayout mTextViewCall;
	@CcIocView(id = R.id.x_consult_detail_consult, click = "onClickEvent")
	private RelativeLayout mTextViewConsult;
	@CcIocView(id = R.id.x_consult_detail_img)
	private ImageView mImageViewHead;
	private TextView x_consult_detail_brand, x_consult_detail_price,
			x_consult_detail_content, x_consult_detail_address, shopName, tv_phone;
	private AbTextView x_consult_detail_title;
	/**
	 * Captured in initView from the base class's display metrics, so that the reply can size the
	 * image to the full screen width.
	 */
	private int screenWidth;
	private LinearLayout.LayoutParams paramsImg;
	/**
	 * Null until a reply parses. A later reply overwrites it even if the parse gives null.
	 */
	private GoodsDetailBean bean;
	private MyDialog mDialog;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_product_detail);
		initView();
		// The masking dialog is shown only while the preference read back for this key is empty.
		if (getSharedPreferences(ConstantSP.SP_KEY_Masking_3).equals(""))
			MaskingDialog.showDialog(this,2);
	}

	@SuppressLint("NewApi")
	private void initView() {
		mContext = this;
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText("产品详情");
		screenWidth = displayMetrics.widthPixels;
		// Replaces the logo's click handling so the back tap is logged before finish.
		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ProductDetailActivity.this,
						"BTN_PRODUCT_DETAIL_BACK");
				finish();
			}
		});
		x_consult_detail_title = (AbTextView) findViewById(R.id.x_consult_detail_title);
		x_consult_detail_title.setTextColor(Color.parseColor("#000000"));
		x_consult_detail_title.setTextSize(17);
		x_consult_detail_title.setGravity(Gravity.BOTTOM);
		// Top padding of 20 places the bottom-aligned title lower in its view.
		x_consult_detail_title.setMPadding(0, 20, 0, 0);
		x_consult_detail_brand = (TextView) findViewById(R.id.x_consult_detail_brand);
		x_consult_detail_price = (TextView) findViewById(R.id.x_consult_detail_price);
		x_consult_detail_content = (TextView) findViewById(R.id.x_consult_detail_content);
		x_consult_detail_address = (TextView) findViewById(R.id.x_consult_detail_address);
		shopName = (TextView) findViewById(R.id.shopName);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// Without a non-empty SimilarGoodsId no request is sent and the views keep their layout
		// defaults.
		if (!CcStrUtil.isEmpty(getIntent().getStringExtra("SimilarGoodsId"))) {
			getDataFromServer(getIntent().getStringExtra("SimilarGoodsId"));
		}
	}

	@Override
	public void onClickEvent(View view) {
		// The base handling runs first, even when the guard below then returns.
		super.onClickEvent(view);
		// Both buttons need the goods detail, so they do nothing until it has arrived.
		if (bean == null || bean.getData() == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.x_consult_detail_phone:
			showMyDialog("温馨提示", "是否要拨打电话?", bean.getData().getMobile());
			break;
		case R.id.x_consult_detail_consult:
			// Not logged in means no stored user id. The login screen opens instead of the consult
			// screen.
			if (CcStrUtil.isEmpty(getSharedPreferences(ConstantSP.SP_KEY_UserId))) {
				// 若未登录则首先进行登录
				intentActivity(this, LoginActivity.class, false);
			} else {
				Intent in = new Intent(this, ConsultActivity.class);
				in.putExtra("SimilarGoodsDetail", bean);
				startActivity(in);
				MobclickAgent
						.onEvent(this, "BTN_PRODUCT_DETAIL_GO_REQUIRE");
			}
			break;
		}
	}

	public void showMyDialog(String title, String info,final String phoneNumber) {
		// The dialog is kept in a field so both button listeners can dismiss it.
		mDialog = getMyDialog(true);
		mDialog.setcTitle(title.trim());
		mDialog.setcMessage(info.trim());
		mDialog.setTitleLineVisibility(false);
		mDialog.setcPositive("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcPhoneUtil.callPhone(mContext, phoneNumber);
				mDialog.dismiss();
				MobclickAgent.onEvent(ProductDetailActivity.this,
						"BTN_PRODUCT_DETAIL_TEL");
			}
		});
		mDialog.setcNegative("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		}, "0");

		// Showing only when not already showing avoids a second show call on an open dialog.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}

	}
	/**
	 * Posts the goods id with the current city. The progress bar spans from onStart to onFinish
	 * whatever the outcome.
	 */
	private void getDataFromServer(String id) {

		CcRequestParams params = new CcRequestParams();
		params.put("id", id);
		params.put("city", ConstantApp.MCity);

		mHttpUtil.post(ConstantUrl.URL_GoodsDeatil, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						startProgressBar();
					}

					@Override
					public void onFinish() {
						stopProgressBar();
					}

					// On failure a message is shown. The fields keep their layout defaults and bean
					// keeps its previous value.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToastView(ProductDetailActivity.this, "产品详情获取失败");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("fdsfsdfsd", content);
						bean = CcJsonUtil.json2Bean(content,
								GoodsDetailBean.class);
						// Views are filled only when both the bean and its data parsed.
						if (null != bean && null != bean.getData()) {
							double width = bean.getData().getWidth();
							double height = bean.getData().getHeight();
							// Example: 800 by 600 gives scale 0.75, so a 1080 px screen shows 1080
							// by 810. A width of 0 gives no scale, and the image keeps its layout
							// size.
							double scale = (double) height / width;
							// The params are built before the width check, but they are applied
							// only when the width is positive.
							paramsImg = new LinearLayout.LayoutParams(
									screenWidth,
									(int) (screenWidth * scale));
							if (width > 0) {
								mImageViewHead.setLayoutParams(paramsImg);
							}
							mImageLoader.displayImage(bean.getData()
									.getImage_url(), mImageViewHead);
							// Example: "A\nB！" becomes "A<br>B!". replaceEnter turns the break
							// into a tag, and ToDBC turns the full-width mark into ASCII before
							// stringFilter runs.
							String str = ToDBC(replaceEnter(bean.getData()
									.getName()));
							x_consult_detail_title
									.setText(stringFilter(str));
							x_consult_detail_brand.setText(bean.getData()
									.getBrand_name());
							// An empty price or "0" leaves the field blank. Any other value gets a
							// yuan sign, so "25" shows as "￥25".
							if (CcStrUtil.isEmpty(bean.getData().getPrice())
									|| bean.getData().getPrice().equals("0")) {
								x_consult_detail_price.setText("");
							} else {
								x_consult_detail_price
										.setText("￥"
												+ bean.getData().getPrice());
							}
							x_consult_detail_content.setText(bean.getData()
									.getDescription());
							x_consult_detail_address.setText(bean.getData()
									.getAddress());
							shopName.setText(bean.getData()
									.getMerchant_name());
							tv_phone.setText(bean.getData().getMobile());
						}
					}
				});
	}

	/**
	 * 全角转换为半角
	 */
	public static String ToDBC(String input) {
		// Works on a char copy, so the input string is unchanged. 12288 is the ideographic space,
		// which becomes a normal space.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms 65281 to 65374 map to ASCII 33 to 126 by subtracting 65248. For
			// example, '！' (65281) becomes '!' (33).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 过滤特殊字符
	 */
	public static String stringFilter(String str) {
		// Bracket pairs become ASCII brackets. Then every 『 and 』 is removed and the result is
		// trimmed.
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 将换行替换为<br>
	 */
	public static String replaceEnter(String oldString) {
		// "\r\n" is listed first, so a Windows line break becomes a single <br> rather than two.
		Pattern pattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
		Matcher matcher = pattern.matcher(oldString);
		String newString = matcher.replaceAll("<br>");
		return newString;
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
