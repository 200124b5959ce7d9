/*
 * Shows the user's profile header above a pull-to-refresh list whose rows switch between three
 * tabs: published items, favourites and comments. Each tab is loaded page by page over HTTP. A
 * reply fills that tab's cache list and adapter, or installs one shared empty-state adapter;
 * requestPageType tracks the open tab and pageIssue, pageCollect and pageComments hold each tab's
 * last requested page. Pull-down, tab clicks, resume and a "showPublish" bus event reload page 0,
 * while reaching the bottom of the list asks for the next page. Every tab request, on finishing,
 * posts a delayed handler message that closes the pull-to-refresh header through a short
 * background task.
 */
package cc.lanromex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcNetworkUtil;
import cc.android.utils.CcStrUtil;
import cc.android.utils.CcViewUtil;
import cc.android.lanromex.R;
import cc.lanromex.activity.AskAnswerActivity;
import cc.lanromex.activity.AttentionActivity;
import cc.lanromex.activity.MainActivity;
import cc.lanromex.activity.SetActivity;
import cc.lanromex.activity.UserInfoEditActivity;
import cc.lanromex.adapter.UserImageViewListAdapter1;
import cc.lanromex.adapter.UserImageViewListAdapter2;
import cc.lanromex.adapter.UserImageViewListAdapter3;
import cc.lanromex.adapter.UserImageViewListAdapter4;
import cc.lanromex.application.XApplication;
import cc.lanromex.bean.MyCollectBean;
import cc.lanromex.bean.MyCommentBean;
import cc.lanromex.bean.MyIssueBean;
import cc.lanromex.bean.UserInfoBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.LoginUtil;
import cc.lanromex.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Must be hosted by MainActivity: onActivityCreated casts the activity, and the HTTP client, image
 * loader, progress bar, toast and navigation helpers are all taken from it.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Serves as the log tag and as the analytics page name in onResume and onPause, so both use
	 * the runtime class's simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Set in onActivityCreated; every request, view lookup and navigation step goes through it, so
	 * none of them may run before that callback.
	 */
	private MainActivity mContext;

	private UserImageViewListAdapter1 mIssueAdapter;// 发布适配器
	private UserImageViewListAdapter2 mCollectAdapter;// 收藏适配器
	private UserImageViewListAdapter3 mCommentsAdapter;// 评论适配器

	/**
	 * Cache of the rows loaded so far for each tab since its last page-0 reply; a tab switch
	 * rebuilds the adapter from it, and an empty cache selects the empty-state adapter instead.
	 */
	private ArrayList<MyIssueBean.MyIssueDataBean.PublishList> mIssueDataList;//发布
	private ArrayList<MyCollectBean.MyCollectDataBean.FavorList> mCollectDataList;//收藏
	private ArrayList<MyCommentBean.MyCommentDataBean.CommentsList> mCommentsDataList;//评论

	/**
	 * Last page requested per tab, starting at 0; the scroll listener pre-increments them before a
	 * request, the failure handlers step them back, and every reload from the top resets them to
	 * 0.
	 */
	public int pageIssue = 0;
	public int pageCollect = 0;
	public int pageComments = 0;

	/**
	 * Read by the scroll listener and the pull-down listener to choose which request to send; set
	 * by tab clicks, the bus event and the resume path.
	 */
	private int requestPageType = 0;// 判断页面类型，滚动到底部分页请求
	/**
	 * Measured once in initView, before the header is attached, and passed to the empty-state
	 * adapter's constructor; it is not updated later.
	 */
	private int headViewHight = 0;
	/**
	 * Shared by all three tabs: set true by any status "1" reply and by the resume path, set false
	 * only when a later page comes back empty, and it gates paging in the scroll listener.
	 */
	private boolean isHaveData = false;
	/**
	 * True while the last row is on screen; it starts true and paging fires only on the change
	 * from false to true, so resting at the bottom sends one request, not one per scroll callback.
	 */
	private boolean isbottom = true;

	public int pageIssueSize = 1;
	public int pageCollectSize = 1;
	public int pageCommentsSize = 1;

	public PullToRefreshListView mPullRefreshListView;
	public ListView mListView;

	private LinearLayout mSetBtn;

	private RelativeLayout mUserInfoMod;
	private ImageButton mUserMod;
	private TextView mUserName;
	private TextView mUserCity;
	private TextView mUserAddress;
	private ImageView mUserV;

	private TextView mAskNum;
	private TextView mCareNum;
	private CircleImageView mUserHeadLayImage;
	private LinearLayout mAskBtn;
	private LinearLayout mCareBtn;

	private TextView mFabuText;
	private TextView mShoucangText;
	private TextView mDianpingText;

	private View mFabuLine;
	private View mShoucangLine;
	private View mDianpingLine;

	private DisplayImageOptions options;
	/**
	 * Footer row under the list; shown when a tab is opened and hidden once a tab reports no more
	 * pages or the bottom is reached without paging.
	 */
	private LinearLayout mListFootLay;

	/**
	 * Profile from the last successful user-info reply; stays null until one arrives.
	 */
	private UserInfoBean.UserInfoDataBean userInfoDataBean;

	// 空列表适配器
	public UserImageViewListAdapter4 mEmptyAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; its views are looked up later, through the activity, in
		// onActivityCreated.
		return inflater.inflate(R.layout.x_user, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = (MainActivity) getActivity();
		// Registered here and unregistered in onDestroy, so onEventMainThread receives posts only
		// between those two callbacks.
		EventBus.getDefault().register(this);
		initView();
		// Image options: cached in memory and on disk, EXIF orientation honoured, RGB_565 bitmaps
		// and integer down-sampling.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Builds the caches, adapters, header and footer, wires the list listeners, then fires the
	 * first user-info request and publish page 0 with the progress bar shown.
	 */
	private void initView() {
		mIssueDataList = new ArrayList<MyIssueBean.MyIssueDataBean.PublishList>();
		mCollectDataList = new ArrayList<MyCollectBean.MyCollectDataBean.FavorList>();
		mCommentsDataList = new ArrayList<MyCommentBean.MyCommentDataBean.CommentsList>();

		// Each adapter starts with its own empty list; the caches above reach an adapter only
		// through changeNewData when a reply or a tab switch fills them.
		mIssueAdapter = new UserImageViewListAdapter1(mContext, this,
				new ArrayList<MyIssueBean.MyIssueDataBean.PublishList>());// 发布
		mCollectAdapter = new UserImageViewListAdapter2(mContext, this,
				new ArrayList<MyCollectBean.MyCollectDataBean.FavorList>());// 收藏
		mCommentsAdapter = new UserImageViewListAdapter3(mContext, this,
				new ArrayList<MyCommentBean.MyCommentDataBean.CommentsList>());// 评论

		// Found through the activity, which works because the fragment's layout is attached to the
		// activity by the time onActivityCreated runs.
		mSetBtn = (LinearLayout) mContext.findViewById(R.id.x_set_btn);
		mSetBtn.setOnClickListener(this);

		// 头部
		View headView = LayoutInflater.from(mContext).inflate(
				R.layout.x_user_head_lay, null);
		headFindView(headView);
		// The header has no parent yet, so it is measured by hand to read its height before any
		// layout pass.
		CcViewUtil.measureView(headView);
		headViewHight = headView.getMeasuredHeight();

		// 底部
		View listFootLayView = LayoutInflater.from(mContext).inflate(
				R.layout.x_index_list_foot, null);
		mListFootLay = (LinearLayout) listFootLayView
				.findViewById(R.id.list_foot_lay);// 底部视图
		mListFootLay.setVisibility(View.VISIBLE);

		mPullRefreshListView = (PullToRefreshListView) mContext
				.findViewById(R.id.user_centre_list);
		mPullRefreshListView.setPullToRefreshOverScrollEnabled(false);
		// Only pull-from-top is enabled; later pages come from the scroll listener, and the
		// pull-up callback below does nothing.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// This reloads page 0 of the open tab (0 publish, 1 collect, 2 comments, as
						// in headViewState and setEmptyListView) and restarts its page counter.
						if (requestPageType == 0) {
							getDataForMyissue(pageIssue = 0, false);
						} else if (requestPageType == 1) {
							getDataForMycollect(pageCollect = 0, false);
						} else if (requestPageType == 2) {
							getDataForMycomment(pageComments = 0, false);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		// The listeners, header and footer below go on the inner ListView rather than on the
		// pull-to-refresh wrapper.
		mListView = mPullRefreshListView.getRefreshableView();
		// Footer and header are attached before any adapter is set, which older ListView versions
		// require for headers; every adapter set later keeps them, so list positions count the
		// header row.
		mListView.addFooterView(listFootLayView);
		mListView.addHeaderView(headView);

		getDataForUserInfo();
		// Its reply may call setEmptyListView, which reads mEmptyAdapter, so that adapter has to
		// exist before any reply is handled.
		getDataForMyissue(0, true);

		// One empty-state adapter serves all three tabs; changeType selects its tab before each
		// use.
		mEmptyAdapter = new UserImageViewListAdapter4(mContext,
				headViewHight, 0);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// True when the last row, footer included, is on screen; for example rows 5 to 8
				// visible out of 9 gives 5 + 4 == 9.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					// Pages only on arrival at the bottom (isbottom still false from the previous
					// callback) and while isHaveData allows it; a list that fits on one screen
					// never leaves the bottom, so it never pages.
					if (isHaveData && !isbottom) {
						if (requestPageType == 0 && isHaveData) {
							// The counter moves before the request, so the reply and failure
							// handlers compare their page against the new value.
							getDataForMyissue(++pageIssue, false);

						} else if (requestPageType == 1 && isHaveData) {
							getDataForMycollect(++pageCollect, false);
						} else if (requestPageType == 2 && isHaveData) {
							getDataForMycomment(++pageComments, false);
						}
					} else {
						// Staying at the bottom, or having no more data, hides the footer.
						mListFootLay.setVisibility(View.GONE);
					}
					isbottom = true;
				} else {
					isbottom = false;
				}
			}

		});
	}

	/**
	 * Posts the stored user id and token; on a status "1" reply it fills the header and keeps the
	 * profile for the editor, while a failure is only logged and leaves the header as it was.
	 */
	private void getDataForUserInfo() {
		CcRequestParams params = new CcRequestParams();
		params.put("user_id",
				mContext.getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("token",
				mContext.getSharedPreferences(ConstantSP.SP_KEY_Token));
		mContext.mHttpUtil.post(ConstantUrl.UserInfoUrl, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						CcLog.e(TAG, "UserInfoUrl  onFailure: " + content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e(TAG, "UserInfoUrl  onSuccess: " + content);
						UserInfoBean bean = CcJsonUtil.json2Bean(content,
								UserInfoBean.class);
						if( bean.getStatus().equals("1")

						){
							userInfoDataBean = bean.getData();

							// The avatar is loaded only for a non-null, non-empty URL, so a
							// missing avatar leaves the image view as it was.
							if (bean.getData().getHead() != null && !bean.getData().getHead().equals("")) {

								mContext.mImageLoader.displayImage(
										bean.getData().getHead(),
										mUserHeadLayImage,
										mContext.options);
							}
							// 类型为1时隐藏认证标识
							if (bean.getData().getType().equals("1")) {
								mUserV.setVisibility(View.INVISIBLE);
							} else {
								mUserV.setVisibility(View.VISIBLE);
							}

							mUserAddress.setText(bean.getData()
									.getMerchant_name());
							// Address parts arrive joined by '|' and each separator becomes a
							// space, e.g. "A|B|C" shows as "A B C".
							mUserCity.setText(bean.getData().getAddress().replace("|"," "));
							mUserName.setText(bean.getData().getUsername());
							mAskNum.setText(bean.getData().getQuestionnum());
							mCareNum.setText(bean.getData().getFollow());
						}
					}
				});
	}

	/**
	 * 获取我的发布
	 */
	private void getDataForMyissue(final int page, final boolean isShow) {
		// Asks for one publish page: page 0 replaces the cache and the adapter, later pages
		// append, and isShow only controls the activity's progress bar; unlike the other two tab
		// requests it sends no token.
		CcRequestParams params = new CcRequestParams();
		params.put("user_id",
				mContext.getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("pageNow", "" + page);
		mContext.mHttpUtil.post(ConstantUrl.MyissueUrl, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						// Only the first publish load in initView passes true; refreshes and
						// paging rely on the pull-to-refresh header instead.
						if (isShow) {
							mContext.startProgressBar();
						}
					}

					@Override
					public void onFinish() {
						if (isShow) {
							mContext.stopProgressBar();
						}
						// 100 ms later the handler starts GetDataTask, which closes the
						// pull-to-refresh header after about another 500 ms.
						handler.sendEmptyMessageDelayed(colseRefreshFag, 100);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// The failed page is asked for again at the next arrival at the bottom.
						if (page > 0 && page == pageIssue) {
							// The page == pageIssue check leaves the counter alone when a newer
							// request has already moved it, e.g. a failed page 2 after page 3 was
							// asked for.
							pageIssue--;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e(TAG, "MyissueUrl  onSuccess: " + content);
						// A reply that arrives after another tab was chosen is dropped; showing
						// the publish tab again reloads it.
						if (requestPageType != 0) {
							return;
						}
						MyIssueBean bean = CcJsonUtil.json2Bean(content,
								MyIssueBean.class);
						// Only a status of "1" counts as success; any other status shows this
						// tab's empty view, whatever the page.
						if (bean.getStatus().equals("1")) {
							isHaveData = true;
							//添加page分页实体
							pageIssueSize = bean.getData().getPage().getPageSize();
							// Branch order by page and row count: page 0 with 0 rows shows the
							// empty view, page 0 with rows replaces the list, page 2 with rows
							// appends, page 2 with 0 rows ends paging.
							if (page == 0 && bean.getData().getPublish().size() == 0) {//获取到空
								mIssueDataList.clear();
								setEmptyListView(0);
							} else if (page == 0 && bean.getData().getPublish().size() > 0) {// 第一次加载
								mIssueDataList.clear();
								mIssueDataList.addAll(bean.getData()
										.getPublish());
								mIssueAdapter
										.changeNewData(mIssueDataList);
								mListView.setAdapter(mIssueAdapter);
							} else if (page > 0
									&& bean.getData().getPublish().size() > 0) {// 分页
								mIssueDataList.addAll(bean.getData()
										.getPublish());
								// The new rows go both to the cache and, through
								// changeAddItemData, to the adapter already on screen.
								mIssueAdapter.changeAddItemData(bean
										.getData().getPublish());
							} else if ((page > 0) || ( bean.getData()
									.getPublish() != null && bean
									.getData().getPublish().size() == 0)) {// 没数据
								// Because isHaveData is shared, an empty later page stops paging
								// on every tab until the next status "1" reply.
								isHaveData = false;
								mListFootLay.setVisibility(View.GONE);
								mContext.showToastView(mContext,
										"最后一页了");
							}
						} else {
							setEmptyListView(0);
						}
					}
				});

	}

	/**
	 * 获取我的收藏
	 */
	private void getDataForMycollect(final int page, final boolean isShow) {
		// Same flow as the publish request, for the favourites tab, but it also sends the token
		// and returns early on an empty reply body.
		CcRequestParams params = new CcRequestParams();
		params.put("user_id",
				mContext.getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("token",
				mContext.getSharedPreferences(ConstantSP.SP_KEY_Token));
		params.put("pageNow", "" + page);
		CcLog.e(TAG, "我的收藏   pageNow: " + page);
		mContext.mHttpUtil.post(ConstantUrl.MycollectUrl, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						if (isShow) {
							mContext.startProgressBar();
						}
					}

					@Override
					public void onFinish() {
						if (isShow) {
							mContext.stopProgressBar();
						}
						handler.sendEmptyMessageDelayed(colseRefreshFag, 100);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (page > 0 && page == pageCollect) {
							pageCollect--;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e(TAG, "MycollectUrl  onSuccess: " + content);
						// An empty body leaves the list, the cache and the counters untouched.
						if (CcStrUtil.isEmpty(content)) {
							return;
						}
						MyCollectBean bean = CcJsonUtil.json2Bean(content,
								MyCollectBean.class);

						if (bean.getStatus().equals("1")) {
							isHaveData = true;
							pageCollectSize = bean.getData().getPage().getPageSize();
							if (page == 0
									&& bean.getData().getFavor().size() == 0) {//获取到空
								mCollectDataList.clear();
								setEmptyListView(1);
							} else if (page == 0
									&& bean.getData().getFavor().size() >= 0) {// 加载第一次
								// A size is never negative, so with the empty case handled above
								// this branch takes every other page-0 reply, e.g. 5 rows on page
								// 0.
								mCollectDataList.clear();
								mCollectDataList.addAll(bean.getData().getFavor());
								// Here the adapter gets the reply's own list, while the publish
								// and comment paths pass their cache.
								mCollectAdapter.changeNewData(bean.getData().getFavor());
								mListView.setAdapter(mCollectAdapter);
							} else if (page > 0
									&& bean.getData().getFavor().size() > 0) {// 分页
								mCollectDataList.addAll(bean.getData().getFavor());
								mCollectAdapter.changeAddItemData(bean.getData().getFavor());
							} else if (page > 0
										|| (
										bean.getData().getFavor() != null
												&& bean
												.getData().getFavor().size() == 0)) {
									// 没数据
									isHaveData = false;
									mListFootLay.setVisibility(View.GONE);
									mContext.showToastView(mContext, "最后一页了");
							}
						} else {
							// A non-"1" status replaces whatever is shown with the favourites
							// empty view.
							setEmptyListView(1);
						}
					}
				});

	}

	/**
	 * 获取我的评论
	 */
	private void getDataForMycomment(final int page, final boolean isShow) {
		// Counterpart of the favourites request for the comments tab, with the same token,
		// empty-body check and page-0 branch order.
		CcRequestParams params = new CcRequestParams();
		params.put("user_id",
				mContext.getSharedPreferences(ConstantSP.SP_KEY_UserId));
		params.put("token",
				mContext.getSharedPreferences(ConstantSP.SP_KEY_Token));
		params.put("pageNow", "" + page);
		mContext.mHttpUtil.post(ConstantUrl.MycommentUrl, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						if (isShow) {
							mContext.startProgressBar();
						}
					}

					@Override
					public void onFinish() {
						if (isShow) {
							mContext.stopProgressBar();
						}
						handler.sendEmptyMessageDelayed(colseRefreshFag, 100);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (page > 0 && page == pageComments) {
							pageComments--;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e(TAG, "MycommentUrl  onSuccess: " + content);
						if (CcStrUtil.isEmpty(content)) {
							return;
						}
						MyCommentBean bean = CcJsonUtil.json2Bean(content,
								MyCommentBean.class);

						if (bean.getStatus().equals("1")) {
							isHaveData = true;
							pageCommentsSize = bean.getData().getPage()
									.getPageSize();

							// As in the favourites path, the >= 0 test below lets every non-empty
							// page-0 reply replace the list.
							if (page == 0
									&& bean.getData().getComments().size() == 0) {// 获取到空
								mCommentsDataList.clear();
								setEmptyListView(2);
							} else if (page == 0
									&& bean.getData().getComments().size() >= 0) {// 加载第一次
								mCommentsDataList.clear();
								mCommentsDataList.addAll(bean.getData()
										.getComments());
								mCommentsAdapter
										.changeNewData(mCommentsDataList);
								mListView.setAdapter(mCommentsAdapter);
							} else if (page > 0
									&& bean.getData().getComments().size() > 0) {// 分页
								// 集合处理
								mCommentsDataList.addAll(bean.getData()
										.getComments());
								mCommentsAdapter
										.changeAddItemData(bean.getData()
												.getComments());
							} else if (page > 0
									&& bean.getData().getComments().size() == 0) {// 没数据
								// Reached only for a later page with no rows; paging stops and the
								// footer hides.
								isHaveData = false;
								mListFootLay.setVisibility(View.GONE);
								mContext.showToastView(mContext,
										"最后一页了");
							}
						} else {
							setEmptyListView(2);
						}
					}
				});

	}

	@Override
	public void onClick(View view) {
		// Navigation buttons log an analytics event and open an activity; the three tab buttons
		// log an event and call onClickRefreshView with 1, 2 or 0.
		switch (view.getId()) {
		case R.id.x_set_btn://设置
			MobclickAgent.onEvent(mContext, "BTN_GO_SETTING");
			mContext.intentActivity(mContext,SetActivity.class);
			break;
		case R.id.x_user_mod:
		case R.id.user_head_lay:
		case R.id.user_info_mod:{//修改用户信息
			MobclickAgent.onEvent(mContext, "BTN_GO_USER_EDIT");
			Intent intent = new Intent(mContext,
					UserInfoEditActivity.class);
			// The extra is null if no user-info reply has succeeded yet.
			intent.putExtra("userInfo", userInfoDataBean);
			mContext.startActivity(intent);
		}
			break;
		case R.id.user_ask_btn:// 我的问题
			MobclickAgent.onEvent(mContext, "BTN_GO_MY_ASK");
			mContext.intentActivity(mContext,AskAnswerActivity.class);
			break;
		case R.id.user_care_btn:// 我的关注
			MobclickAgent.onEvent(mContext, "BTN_GO_MY_FOLLOW");
			mContext.intentActivity(mContext, AttentionActivity.class);
			break;
		case R.id.user_shoucang_btn:
			MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_FAV");
			onClickRefreshView(1);
			break;
		case R.id.user_dianping_btn:
			MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_COMMENT");
			onClickRefreshView(2);
			break;
		case R.id.user_fabu_btn:
			MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_MINE");
			onClickRefreshView(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Points the empty-state adapter at a tab and installs it; a type other than 0, 1 or 2 keeps
	 * its previous type but still installs it.
	 */
	private void setEmptyListView(int type) {
		if (type == 0) {
			mEmptyAdapter.changeType(0);

		} else if (type == 1) {
			mEmptyAdapter.changeType(1);

		} else if (type == 2) {
			mEmptyAdapter.changeType(2);
		}
		mListView.setAdapter(mEmptyAdapter);
	}

	/** 点击视图切换 */
	private void onClickRefreshView(int type) {
		// Switches tab at once from the cached rows, or the empty view when the cache is empty,
		// then starts a pull-to-refresh that reloads page 0 of the new tab.
		mListFootLay.setVisibility(View.VISIBLE);
		if (type == 0) {// 我的发布

			headViewState(0);
			requestPageType = 0;
			pageIssue = 0;

			// An empty cache means the tab has not loaded rows yet or its last page-0 reply was
			// empty.
			if (mIssueDataList.size() == 0) {
				mEmptyAdapter.changeType(0);
				mListView.setAdapter(mEmptyAdapter);
			} else {
				mIssueAdapter.changeNewData(mIssueDataList);
				mListView.setAdapter(mIssueAdapter);
			}

		} else if (type == 1) {// 我的收藏
			headViewState(1);
			requestPageType = 1;
			pageCollect = 0;
			if (mCollectDataList.size() == 0) {
				mEmptyAdapter.changeType(1);
				mListView.setAdapter(mEmptyAdapter);
			} else {
				mCollectAdapter.changeNewData(mCollectDataList);
				mListView.setAdapter(mCollectAdapter);
			}
		} else if (type == 2) {// 我的评论
			headViewState(2);
			requestPageType = 2;
			pageComments = 0;
			if (mCommentsDataList.size() == 0) {
				mEmptyAdapter.changeType(2);
				mListView.setAdapter(mEmptyAdapter);
				mPullRefreshListView.setRefreshing();
			} else {
				mCommentsAdapter.changeNewData(mCommentsDataList);
				mListView.setAdapter(mCommentsAdapter);
			}
		}
		// The library then calls onPullDownToRefresh, which chooses its request from
		// requestPageType, so the assignment above has to come first.
		mPullRefreshListView.setRefreshing();
	}

	/** 登录状态下刷新 */
	private void onResumeRefresh() {
		// Runs on every resume but only for a logged-in user: scrolls to the top, reloads the
		// profile and page 0 of the open tab, and when XApplication.isRefreshOutUserState is set
		// first switches back to the publish tab.
		if (LoginUtil.isLoginState(mContext)) {
			mListView.setSelection(0);
			getDataForUserInfo();
			// The flag is only cleared here; the profile reloads whether or not it was set.
			if (XApplication.isRefreshUserInfoState) {
				XApplication.isRefreshUserInfoState = false;
			}
			pageIssue = 0;
			pageCollect = 0;
			pageComments = 0;
			// Restores the publish tab and re-enables paging; requestPageType is then 0, so the
			// chain below asks for publish page 0 as well.
			if (XApplication.isRefreshOutUserState) {
				XApplication.isRefreshOutUserState = false;
				requestPageType = 0;
				headViewState(0);
				isHaveData = true;
				getDataForMyissue(0, false);
			}
			if (requestPageType == 0) {
				getDataForMyissue(0, false);
			} else if (requestPageType == 1) {
				getDataForMycollect(0, false);
			} else if (requestPageType == 2) {
				getDataForMycomment(0, false);
			}
		}
	}

	/**
	 * Binds the header's views, routes its click targets to onClick and highlights the publish
	 * tab; it must run before any reply handler writes into these views.
	 */
	private void headFindView(View head) {
		mUserHeadLayImage = (CircleImageView) head
				.findViewById(R.id.user_head_lay_head);
		mUserName = (TextView) head.findViewById(R.id.user_head_lay_name);
		mUserCity = (TextView) head.findViewById(R.id.user_head_lay_city);

		mUserMod = (ImageButton) head.findViewById(R.id.x_user_mod);
		mUserMod.setOnClickListener(this);

		mUserAddress = (TextView) head.findViewById(R.id.user_head_lay_address);
		mAskNum = (TextView) head.findViewById(R.id.user_ask_num);
		mCareNum = (TextView) head.findViewById(R.id.user_care_num);

		RelativeLayout user_head_lay = (RelativeLayout) head
				.findViewById(R.id.user_head_lay);
		user_head_lay.setOnClickListener(this);

		mAskBtn = (LinearLayout) head.findViewById(R.id.user_ask_btn);
		mCareBtn = (LinearLayout) head.findViewById(R.id.user_care_btn);

		mUserInfoMod = (RelativeLayout) head.findViewById(R.id.user_info_mod);

		mAskBtn.setOnClickListener(this);
		mCareBtn.setOnClickListener(this);
		mUserInfoMod.setOnClickListener(this);

		RelativeLayout mFabuBtn = (RelativeLayout) head
				.findViewById(R.id.user_fabu_btn);
		RelativeLayout user_shoucang_btn = (RelativeLayout) head
				.findViewById(R.id.user_shoucang_btn);
		RelativeLayout user_dianping_btn = (RelativeLayout) head
				.findViewById(R.id.user_dianping_btn);
		mFabuBtn.setOnClickListener(this);
		user_shoucang_btn.setOnClickListener(this);
		user_dianping_btn.setOnClickListener(this);

		mFabuText = (TextView) head.findViewById(R.id.user_fabu_text);
		mShoucangText = (TextView) head.findViewById(R.id.user_shoucang_text);
		mDianpingText = (TextView) head.findViewById(R.id.user_dianping_text);

		mFabuLine = head.findViewById(R.id.user_fabu_line);
		mShoucangLine = head.findViewById(R.id.user_shoucang_line);
		mDianpingLine = head.findViewById(R.id.user_dianping_line);

		mUserV = (ImageView) head.findViewById(R.id.user_v);
		headViewState(0);
	}

	/**
	 * 头部标签切换
	 */
	private void headViewState(int type) {
		// Greys all three tab labels and underlines, then colours the chosen one; a type other
		// than 0, 1 or 2 leaves all three grey.
		mFabuText.setTextColor(getResources()
				.getColor(R.color.x_user_line_view));
		mFabuLine.setBackgroundColor(getResources().getColor(
				R.color.x_user_line_view));

		mShoucangText.setTextColor(getResources().getColor(
				R.color.x_user_line_view));
		mShoucangLine.setBackgroundColor(getResources().getColor(
				R.color.x_user_line_view));

		mDianpingText.setTextColor(getResources().getColor(
				R.color.x_user_line_view));
		mDianpingLine.setBackgroundColor(getResources().getColor(
				R.color.x_user_line_view));
		if (type == 0) {
			mFabuText.setTextColor(getResources().getColor(
					R.color.titlebar_color));
			mFabuLine.setBackgroundColor(getResources().getColor(
					R.color.titlebar_color));
		} else if (type == 1) {
			mShoucangText.setTextColor(getResources().getColor(
					R.color.titlebar_color));
			mShoucangLine.setBackgroundColor(getResources().getColor(
					R.color.titlebar_color));
		} else if (type == 2) {
			mDianpingText.setTextColor(getResources().getColor(
					R.color.titlebar_color));
			mDianpingLine.setBackgroundColor(getResources().getColor(
					R.color.titlebar_color));
		}
	}


	/** 切换到我的发布 */
	public void onEventMainThread(Object obj) {
		// EventBus delivers every posted object of any type here on the main thread; only one
		// whose toString() equals "showPublish" is acted on.
		if (obj.toString().equals("showPublish")) {
			headViewState(0);
			requestPageType = 0;
			pageIssue = 0;
			// Online, the refresh header reloads page 0 through onPullDownToRefresh; offline, the
			// cached publish rows, or the empty view with type 3, are shown without a request.
			if (CcNetworkUtil.isNetworkAvailable(mContext)) {
				mPullRefreshListView.setRefreshing();
				mListFootLay.setVisibility(View.VISIBLE);
			} else {
				if (mIssueDataList.size() > 0) {
					mIssueAdapter
							.changeNewData(mIssueDataList);
					mListView.setAdapter(mIssueAdapter);
				} else {
					mEmptyAdapter.changeType(3);
					mListView.setAdapter(mEmptyAdapter);
				}
			}
		}
	}

	/**
	 * Only a delay: sleeps about 500 ms off the main thread, returns nothing, then ends the
	 * pull-to-refresh state on the main thread; an interrupted sleep just ends the wait early.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onActivityCreated; without it the bus would keep a
		// reference to the destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one, which follows the requests already sent
		// from onActivityCreated.
		onResumeRefresh();
		// Paired with onPageEnd in onPause so analytics times how long this page is visible.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * The what code of the delayed message posted by each tab request's onFinish; the handler
	 * ignores any other code.
	 */
	private int colseRefreshFag = 1212;
	/**
	 * Created without a looper argument, so it uses the looper of the thread that constructs the
	 * fragment; it only starts GetDataTask, whose onPostExecute ends the refresh on the main
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == colseRefreshFag) {
				new GetDataTask().execute();
			}
		}
	};


}
