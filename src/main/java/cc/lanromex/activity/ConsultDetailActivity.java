/*
 * Shows one question and its replies. initView sets the title from the "ask" or "userName" extra,
 * adds a header holding the question text and time, and builds the adapter over data. initdata
 * then posts the "rid" extra with the stored user id and token. On status "1" it fills the header
 * and refills data in place. onCreate calls initView first because the reply callback writes to
 * those header views and to the adapter.
 */
package cc.lanromex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.adapter.ConsultDetailAdapter;
import cc.lanromex.bean.AskDetailBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConsultDetailActivity extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName();
	private CcTitleBar mTitleBar;// 标题
	@CcIocView(id = R.id.x_consult_detail_time)
	private TextView mTextViewTime;// 时间
	@CcIocView(id = R.id.x_consult_detail_title)
	private TextView mTextViewQuestion;// 问题内容
	@CcIocView(id = R.id.x_consult_detail_lv)
	private ListView mListView; // 列表
	private View mHeadView; // 头布局
	private ConsultDetailAdapter mConsultDetailAdapter;// 适配器
	/**
	 * Shared with the adapter, so replies are swapped in place rather than by assigning a new
	 * list.
	 */
	private List<AskDetailBean.AskDetailBeanData.Replys> data = new ArrayList<AskDetailBean.AskDetailBeanData.Replys>();// 数据集合
	private String ask; // 问题内容
	private String userName = "";// 用户名称
	private TextView text, time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_consult_detail);
		initView();
		initdata();
	}

	private void initdata() {
		// Set by ConsultActivity from the tapped question row.
		String rid = getIntent().getStringExtra("rid");
		CcRequestParams params = new CcRequestParams();
		params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
		params.put("rid", rid);
		mHttpUtil.post(ConstantUrl.AskDetails, params, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(ConsultDetailActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("咨询详情页面返回数据", content);
				AskDetailBean beans = CcJsonUtil.json2Bean(content, AskDetailBean.class);
				// Only a parsed reply with status "1" updates the screen. Anything else shows a
				// failure toast and keeps the current contents.
				if (beans != null && beans.getStatus().equals("1")) {
					text.setText(beans.getData().getInfo().getRcomment());
					time.setText(beans.getData().getInfo().getRtime());
					// Clearing first means a reload replaces the replies instead of adding
					// duplicates.
					data.clear();
					data.addAll(beans.getData().getReplys());
					mConsultDetailAdapter.notifyDataSetChanged();
				} else {
					showToast(ConsultDetailActivity.this, "请求失败");
				}
			}
		});

	}

	/*************
	 * 初始化方法
	 *****************/
	private void initView() {
		userName = getIntent().getStringExtra("userName");
		// ConsultActivity sends no "ask" extra, so screens opened from it get the name-based
		// title.
		ask = getIntent().getStringExtra("ask");
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		// With no ask text the title is built from the user name. Names longer than 8 characters
		// are cut to their first 6 plus "...", so "abcdefghij" becomes "abcdef...", while an
		// 8-character name is kept whole.
		if (CcStrUtil.isEmpty(ask)) {
			String sname = userName;
			if (userName.length() > 8) {
				sname = userName.substring(0, 6) + "...";
			}
			mTitleBar.setTitleText(sname + "的咨询");
			mTitleBar.getTitleTextButton().setTextSize(17);
		} else {
			mTitleBar.setTitleText("咨询详情");
		}

		// id赋值
		mHeadView = LayoutInflater.from(this).inflate(R.layout.consultdetail_list_head, null);
		text = (TextView) mHeadView.findViewById(R.id.x_consult_detail_title);
		time = (TextView) mHeadView.findViewById(R.id.x_consult_detail_time);
		// The header becomes list position 0, above the reply rows, and is added before
		// setAdapter.
		mListView.addHeaderView(mHeadView);

		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(ConsultDetailActivity.this, "BTN_REQUIRE_DETAIL_BACK");
				ConsultDetailActivity.this.finish();
			}
		});
		mConsultDetailAdapter = new ConsultDetailAdapter(this, data);
		mListView.setAdapter(mConsultDetailAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is keyed by the class's simple name and ends in onPause.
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
