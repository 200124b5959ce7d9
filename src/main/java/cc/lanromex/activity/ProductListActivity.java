/*
 * Shows a paged list of goods similar to the one passed in by the starting intent, fetched from
 * the server and appended to one list that the adapter displays. The first page is requested on
 * creation, each pull-up asks for the next page, and pull-down only plays a short refresh
 * animation. pageNow is shared between the pull-up handler and the response callbacks: the handler
 * advances it, a failed pull-up gives it back, and a successful one compares it with the server's
 * page count. Tapping a row opens the detail screen for that item.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.database.CursorJoiner;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.adapter.ProductListAdapter;
import cc.lanromex.bean.GoodsBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Used as the page name in the analytics page start and end calls in onResume and onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();
	private String markname = "";
	/**
	 * This list is owned here and handed to the adapter, so responses append straight into it and
	 * a notify call is enough to show the new rows. Pages accumulate rather than replace one
	 * another.
	 */
	private List<GoodsBean.GoodsBeanDta.GoodsBeanDtaInfoDetail> goodslist = new ArrayList<GoodsBean.GoodsBeanDta.GoodsBeanDtaInfoDetail>();
	@CcIocView(id = R.id.x_product_lv)
	private PullToRefreshListView mListView;
	private ProductListAdapter mProductListAdapter;
	private CcTitleBar mTitleBar;
	private String id;
	/**
	 * Next page to request. It starts at 0, which the initial load sends.
	 */
	private int pageNow = 0;
	/**
	 * Total page count as text from the last parsed response. It stays empty until one arrives.
	 */
	private String pageNum = "";
	private String GoodsID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_product_list);
		// Both extras must be present. Otherwise the id and name stay empty strings and are sent
		// to the server as such.
		if (getIntent().getStringExtra("GoodsID") != null
				&& getIntent().getStringExtra("GoodsName") != null) {
			GoodsID = getIntent().getStringExtra("GoodsID");
			markname = getIntent().getStringExtra("GoodsName");
		}
		getDataFromServer(0, 0);
		initView();
	}

	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(markname);
		// Both directions are enabled, so pulls at the top and at the bottom reach the two
		// listener methods below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mProductListAdapter = new ProductListAdapter(ProductListActivity.this,
				goodslist);
		mListView.setAdapter(mProductListAdapter);
		mListView.setOnItemClickListener(this);
		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ProductListActivity.this,
						"BTN_PRODUCTS_BACK");
                finish();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils
						.formatDateTime(
								ProductListActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				// Only the pull-down side's loading layout gets the last-updated timestamp.
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("上次更新:" + label);
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The post-increment bumps the field before the request reads it, and the request
				// sends the field rather than the argument. Starting from 0, the first pull-up
				// asks for page 1 and the next for page 2.
				getDataFromServer(pageNow++, 1);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(ProductListActivity.this, "BTN_PRODUCTS_GO_PRODUCT_DETAIL");
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The id comes from the adapter's item at the tapped position and is sent under the
        // SimilarGoodsId extra.
        intent.putExtra("SimilarGoodsId", ((GoodsBean.GoodsBeanDta.GoodsBeanDtaInfoDetail) ((Adapter) parent.getAdapter()).getItem(position)).getId());
        startActivity(intent);
	}

	/**
	 * type is 0 for the initial load and 1 for a pull-up. Only pull-ups roll pageNow back on
	 * failure and check for the last page.
	 */
	private void getDataFromServer(final int pagenow, final int type) {
		CcRequestParams ccRequestParams = new CcRequestParams();
		ccRequestParams.put("id", GoodsID);
		ccRequestParams.put("markname", markname);
		ccRequestParams.put("pageNow", String.valueOf(pageNow));
		ccRequestParams.put("city", ConstantApp.MCity);
		ccRequestParams.put("image_id", ConstantSP.mID_Image);
		CcLog.e("pararmsssss", ccRequestParams.toString());
		mHttpUtil.post(ConstantUrl.GoodsSimilar, ccRequestParams,
				new CcStringHttpResponseListener() {
					@Override
					public void onStart() {
						ProductListActivity.this.startProgressBar();
					}

					@Override
					public void onFinish() {
						ProductListActivity.this.stopProgressBar();
					}

					// A failed request ends the refresh animation, and a failed pull-up gives its
					// page back so the next pull asks for it again.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						mListView.onRefreshComplete();
						if (type == 1) {
							pageNow--;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("SSSSSSSSSSSSSSSSSSS", content);
						mListView.onRefreshComplete();
						// Parsing needs a positive status and a non-empty body. A parse that
						// yields null leaves the list and pageNum as they were, but the refresh
						// animation has already been ended above.
						if (statusCode > 0 && !CcStrUtil.isEmpty(content)) {
							GoodsBean goodsBean = CcJsonUtil.json2Bean(content,
									GoodsBean.class);
							if (goodsBean != null) {
								pageNum = goodsBean.getData().getPage()
										.getPageNum();
								goodslist.addAll(goodsBean.getData().getInfo());
								mProductListAdapter.notifyDataSetChanged();
							}
						}
						// Only pull-up requests (type 1) report the end of the data. With pageNum
						// "3", the toast appears once pageNow reaches 3. Before any page count has
						// arrived there is nothing to compare.
						if (type == 1 && !CcStrUtil.isEmpty(pageNum)) {
							if (pageNow >= Integer.parseInt(pageNum)) {
								showToastView(ProductListActivity.this,
										"没有可更新内容");
							}
						}
					}
				});
	}

	// Only delays briefly before ending the pull-down refresh animation.
	private class GetDataTask extends AsyncTask<Void, Void, CursorJoiner.Result> {
		@Override
		protected CursorJoiner.Result doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(CursorJoiner.Result result) {
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and session resume for analytics are paired with the end and pause calls in
		// onPause.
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
