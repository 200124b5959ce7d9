/*
 * Shows a product header, a list of earlier questions about that product and a submit button for a
 * new question. initView reads the product from the "SimilarGoodsDetail" extra into goodID and the
 * header views. initHistoryQuestion then posts goodID and the user id, and fills mConsultList, the
 * list the adapter was built on. The submit button works only while the question box has non-space
 * text. A successful submit clears the box and reloads the history. Tapping a question row opens
 * ConsultDetailActivity with that question's rid and username.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.adapter.ConsultAdapter;
import cc.lanromex.bean.CodeBean;
import cc.lanromex.bean.ConsultBeans;
import cc.lanromex.bean.GoodsDetailBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.lib.tab.RoundedImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private CcTitleBar mTitleBar;// 标题
	@CcIocView(id = R.id.x_consult_lv)
	private ListView mListView; // 列表
	private View mHeadView; // 头布局
	private TextView mTextViewJiantou;// 箭头
	private EditText mEditTextQuestion; // 输入问题文本
	private ConsultAdapter mConsultAdapter; // 适配器
	/**
	 * The adapter holds this exact list instance, so its contents are changed in place and the
	 * field is never reassigned.
	 */
	private List<ConsultBeans.ConsultBean> mConsultList = new ArrayList<ConsultBeans.ConsultBean>(); // 数据集合
	/* 顶部提交 */
	private TextView mRightTextView;
	/* 头布局 */
	private RoundedImageView item_product_img;
	private TextView item_product_title;
	private TextView item_product_address;
	private TextView item_product_price;
	private TextView item_product_phone;
	private TextView item_product_brand;

	/**
	 * Stays "" when no product extra is passed, and that empty id is then sent to both requests.
	 */
	private String goodID = "";

	/**
	 * The last history reply that had a data list. onItemClick reads rows from it, and after a
	 * successful load its rows match mConsultList index for index.
	 */
	private ConsultBeans consultBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_consult);
		initView();

		// Must run after initView, because goodID is only filled from the intent there.
		initHistoryQuestion();
	}

	/*************
	 * 初始化方法
	 *****************/
	@SuppressLint("InflateParams")
	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText("咨询");

		mHeadView = LayoutInflater.from(this).inflate(R.layout.consult_list_head, null);
		// 箭头
		mTextViewJiantou = (TextView) mHeadView.findViewById(R.id.jiantou);
		// 顶部输入框
		mEditTextQuestion = (EditText) mHeadView.findViewById(R.id.x_consult_edit);
//		********商品信息
		item_product_img = (RoundedImageView) mHeadView.findViewById(R.id.item_product_img);
		item_product_title = (TextView) mHeadView.findViewById(R.id.item_product_title);
		item_product_brand = (TextView) mHeadView.findViewById(R.id.item_product_brand);
		item_product_address = (TextView) mHeadView.findViewById(R.id.item_product_address);
		item_product_price = (TextView) mHeadView.findViewById(R.id.item_product_price);
		item_product_phone = (TextView) mHeadView.findViewById(R.id.item_product_phone);
		mTextViewJiantou.setVisibility(View.GONE);

		/* 顶部提交 */
		View mRightView = LayoutInflater.from(this).inflate(R.layout.x_top_right_view, null);
		mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(R.string.top_submit);
		// The button starts grey and disabled, and afterTextChanged switches colour and
		// clickability together.
		mRightTextView.setTextColor(getResources().getColor(R.color.set_color_noClick));

		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(ConsultActivity.this, "BTN_REQUIRE_BACK");
				ConsultActivity.this.finish();
			}
		});
		// 提交
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(ConsultActivity.this, "BTN_REQUIRE_SUBMIT");

				String string = mEditTextQuestion.getText().toString();
				submit(string);
			}
		});
		// setOnClickListener makes a view clickable, so clickability is turned off again after
		// wiring to keep submit disabled while the box is empty.
		mRightTextView.setClickable(false);
		mTitleBar.addRightView(mRightView);

		// 加入头布局
		mListView.addHeaderView(mHeadView, null, false);
		mConsultAdapter = new ConsultAdapter(this, mConsultList);
		mListView.setAdapter(mConsultAdapter);
		mListView.setOnItemClickListener(this);

		mEditTextQuestion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only ASCII spaces are removed before the length check. "   " disables submit,
				// but a tab or a line break alone counts as text and enables it.
				if (mEditTextQuestion.getText().toString().replace(" ", "").length() > 0) {
					mRightTextView.setClickable(true);
					mRightTextView.setTextColor(getResources().getColor(R.color.white));
				} else {
					mRightTextView.setClickable(false);
					mRightTextView.setTextColor(getResources().getColor(R.color.set_color_noClick));
				}
			}
		});

		// Without this extra the header views keep their layout defaults and goodID stays "".
		if(getIntent().getSerializableExtra("SimilarGoodsDetail") != null){
			GoodsDetailBean gooddetail = (GoodsDetailBean) getIntent().getSerializableExtra("SimilarGoodsDetail");
			goodID = gooddetail.getData().getId();
			mImageLoader.displayImage(gooddetail.getData().getImage_url(),item_product_img, options);
			item_product_title.setText(gooddetail.getData().getName());
			item_product_brand.setText(gooddetail.getData().getBrand_name());
			item_product_address.setText(gooddetail.getData().getAddress());
			// An empty price or "0" shows nothing. Any other value gets a yuan sign, so "120"
			// shows as "￥120".
			if (CcStrUtil.isEmpty(gooddetail.getData().getPrice())||gooddetail.getData().getPrice().equals("0")) {
				item_product_price.setText("");
			} else {
				item_product_price.setText("￥"+gooddetail.getData().getPrice());
			}
			item_product_phone.setText(gooddetail.getData().getMobile());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ConsultDetailActivity reads the "rid" and "userName" extras set here.
		Intent intent = new Intent();
		// 列表首项为头布局，数据下标需减一
		intent.putExtra("rid", consultBean.getData().get(position-1).getRid());
		intent.putExtra("userName", consultBean.getData().get(position-1).getUsername());
		intent.setClass(this, ConsultDetailActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(this, "BTN_REQUIRE_GO_REQUIRE_DETAIL");
	}
	
	/*************
	 * 获取历史问题
	 *****************/
	private void initHistoryQuestion() {
		CcRequestParams params = new CcRequestParams();
		// The user id comes from the app's stored preferences under ConstantSP.SP_KEY_UserId, the
		// same key submit uses.
		String id=getSharedPreferences(ConstantSP.SP_KEY_UserId);
		params.put("id", goodID);//商品ID
		params.put("user_id", id);
		mHttpUtil.post(ConstantUrl.QuestionHistoryUrl, params, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
				// The progress bar is shown for the whole request and is stopped in onFinish.
				startProgressBar("获取历史问题");
			}

			@Override
			public void onFinish() {
				stopProgressBar();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 加载失败
				showToastView(ConsultActivity.this, "历史问题获取失败");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				stopProgressBar();
				// mConsultList is refilled in place because the adapter holds this same list
				// instance. Replacing the list would leave the adapter showing old rows. A reply
				// without a list is a failed load, and the rows and consultBean stay as they were.
				ConsultBeans bean = CcJsonUtil.json2Bean(content, ConsultBeans.class);
				if (bean == null || bean.getData() == null) {
					showToastView(ConsultActivity.this, "历史问题获取失败");
					return;
				}
				consultBean = bean;
				mConsultList.clear();
				mConsultList.addAll(consultBean.getData());
				mConsultAdapter.notifyDataSetChanged();
			}
		});
	}

	/*************
	 * 提交问题
	 *****************/
	private void submit(String str) {
		CcRequestParams params = new CcRequestParams();
		params.put("rcomment", str);
		// The question is tied to the same product id as the history request, so the reload after
		// a submit returns it.
		params.put("id", goodID);
		params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
		// Unlike the history request, submitting also sends the stored token.
		params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
		mHttpUtil.post(ConstantUrl.ConsultSubmitUrl, params, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
				startProgressBar("问题提交中");
			}

			@Override
			public void onFinish() {
				stopProgressBar();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToastView(ConsultActivity.this, "提交失败");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("咨询提交返回的信息", content);
				// Only status "1" counts as sent. Any other status shows the server's message and
				// keeps the question.
				CodeBean bean = CcJsonUtil.json2Bean(content, CodeBean.class);
				if (bean == null || !"1".equals(bean.getStatus())) {
					showToastView(ConsultActivity.this, bean == null ? "提交失败" : bean.getMessage());
					return;
				}
				showToastView(ConsultActivity.this, "提交成功");
				// Clearing the box fires afterTextChanged with empty text, which disables and
				// greys the submit button again.
				mEditTextQuestion.setText(null);
				// The history is fetched again so the new question shows up, and the list is
				// refilled in place.
				initHistoryQuestion();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is keyed by the class's simple name and is paired with onPageEnd in onPause.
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
