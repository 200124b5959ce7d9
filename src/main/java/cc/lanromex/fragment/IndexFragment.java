/*
 * Shows a paged, filterable list of items fetched from the server in a pull-to-refresh list, and
 * on startup also checks for an app update, refreshes cached tag and city data when the server
 * flags them, and posts an urgent notice as a notification. onActivityCreated runs initView, which
 * wires the city label, the three filter tabs with their drop-down panels and the list's refresh,
 * scroll and touch handling, then requests page 0, the update check and the notice. A filter
 * choice goes through changeTopText and dataRefresh into the pipe-joined tags string, resets
 * pageNow to 0 and starts a refresh through the handler, while reaching the list bottom increments
 * pageNow and requests the next page. The handler carries the timed UI work: ending the refresh
 * animation, showing or hiding the top filter bar together with the activity's bottom tabs, and
 * starting a programmatic refresh. pageNow, isHaveData, isbottom and LAY_SHOW are shared between
 * the list listeners, the HTTP callbacks and the handler.
 */
package cc.lanromex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcNetworkUtil;
import cc.android.lanromex.R;
import cc.lanromex.activity.CitySelActivity;
import cc.lanromex.activity.HighSelActivity;
import cc.lanromex.activity.MainActivity;
import cc.lanromex.adapter.IndexImageViewListAdapter;
import cc.lanromex.bean.CityBean;
import cc.lanromex.bean.IndexBean;
import cc.lanromex.bean.RemindBean;
import cc.lanromex.bean.TagsBean;
import cc.lanromex.bean.UpdateBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.tag.view.TagInfo;
import cc.lanromex.util.apk.UpdateUtils;
import cc.lanromex.utils.CacheJsonData;
import cc.lanromex.utils.NotificationsUtil;
import cc.lanromex.view.MyDialog;
import cc.lanromex.view.PPlinearlayout;
import cc.lanromex.view.TabSelectA;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Reads its views through the hosting MainActivity's findViewById, so it needs that activity and
 * its layout to hold the index views, and it uses the activity's HTTP client, progress bar, toast
 * and tab_bottom.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private int currentTab = 0;// 当前选中的tab
    /**
     * Zero-based page index sent as "pageNow"; 0 means the first page, and a failed request rolls
     * it back by one.
     */
    public int pageNow = 0;// 当前页数
    private int pageNum = 0;// 总页数
    /**
     * Taken from each successful response; nothing in this class reads it.
     */
    public int pageSize;// 每页显示数据长度
    /**
     * Selected filter values joined with "|", for example "A|C", sent as "refer_tag"; empty means
     * no filter.
     */
    public String tags = "";// 已选标签的数据；
    public String address = "";// 归属城市
    /**
     * Scratch buffer for dataRefresh, which clears it by the length of tags plus the trailing
     * separator before rebuilding.
     */
    public StringBuffer buffer = new StringBuffer();
    /**
     * Filled from cached tag JSON by getTagsList and passed to the advanced filter screen; stays
     * null when the cached status is not "1".
     */
    public ArrayList<TagsBean.TagsDataBean.TagsParentBean> tagsList;// 存放Top标签数据；

    /**
     * Handler message code that ends the pull-to-refresh animation through GetDataTask.
     */
    private int closeRefresh = 123;
    /**
     * Handler message code that starts a programmatic refresh from the top of the list.
     */
    private int openRefresh = 123456;
    /**
     * Cleared only when a later page comes back empty, which stops the scroll listener from asking
     * for more pages.
     */
    private boolean isHaveData = true;// 判断是否存在下一页（是否可以继续刷新）

    private GestureDetector mDetector;
    private IGestureListener mGestureListener;
    public PullToRefreshListView mPullRefreshListView;
    public ListView mList;
    private MainActivity mContext;
    private MyDialog mDialog;
    /**
     * Latch for the scroll listener, so reaching the bottom loads at most one page until the list
     * leaves the bottom or a response arrives.
     */
    boolean isbottom = true;

    /**
     * One list of randomly placed tags for each row, made once by genVirtualData and handed to the
     * adapter.
     */
    private List<List<TagInfo>> infosList = new ArrayList<List<TagInfo>>();

    /**
     * Runs on the main thread. The four message codes are all different, so each message takes
     * exactly one branch.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == closeRefresh) {// 针对list顶部数据，如果大于1页；则出现监听滚动，如果显示数据效果；
                // Ends the refresh animation about 600 ms later, after the list has settled.
                new GetDataTask().execute();
            } else if (msg.what == OPEN_TAG) {// 由于pulllv设置滑动事件；需要待listview上下滑动完成；再适时加载显示；防止滑动时强制出现；
                // Showing the bar also ends any refresh animation still running, so the header
                // does not stay open behind it.
                mPullRefreshListView.onRefreshComplete();
                index_top_lay.setVisibility(View.VISIBLE);
                mContext.tab_bottom.setVisibility(View.VISIBLE);
                // Keeps LAY_SHOW in step with what is on screen; the scroll listener reads it to
                // decide whether to reopen the bar.
                LAY_SHOW = true;
            } else if (msg.what == CLOSE_TAG) {
                index_top_lay.setVisibility(View.GONE);
                mContext.tab_bottom.setVisibility(View.GONE);
                LAY_SHOW = false;
            } else if (msg.what == openRefresh) {
                // With pageNow already reset to 0 by dataRefresh, setRefreshing fires the refresh
                // listener, which takes its first-page branch and reloads the filtered data.
                mList.setSelection(0);
                mPullRefreshListView.setRefreshing();
                // Shows the "more" footer again, which an earlier empty page may have hidden.
                list_foot_lay.setVisibility(View.VISIBLE);
            }
        }
    };

    private IndexImageViewListAdapter indexImageViewListAdapter;
    private ArrayList<IndexBean.IndexBean1.InfoBean> indexList;
    private View listFootLayView;
    private View list_empty;
    private LinearLayout list_foot_lay;
    private LinearLayout index_top_lay;
    private PPlinearlayout tab1_select;
    private PPlinearlayout tab2_select;
    private PPlinearlayout tab3_select;

    private TabSelectA selectA;
    private TabSelectA selectB;
    private TabSelectA selectC;

    private TextView index_tab1;
    private TextView index_tab2;
    private TextView index_tab3;
    private View selectView;
    private View selectView1;
    private View selectView2;

    private LinearLayout x_index_top_left_btn;
    private LinearLayout x_index_top_right_btn;

    private TextView LocationCity;
    public String selTab1 = "";
    public String selTab2 = "";
    public String selTab3 = "";
    public String selHightSel = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all wiring waits for onActivityCreated, when the activity's
        // findViewById can see these views.
        return inflater.inflate(R.layout.x_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = (MainActivity) getActivity();
        // Notification setup happens before initView, which ends by calling RemindRequest and may
        // post a notification.
        NotificationsUtil.staticinitNotify(mContext);// 初始化Notify
        NotificationsUtil.initNotifyService(mContext);
        initView();
    }

    private void initView() {
        // Only warns; the requests below still go out without a network.
        if (!CcNetworkUtil.isNetworkAvailable(mContext)) {
            mContext.showToastView(mContext, "网络不可用");
        }
        // Must run before any tap on the advanced filter button, which sends tagsList.
        getTagsList();// 获取存放的tops标签数据；

        index_top_lay = (LinearLayout) mContext.findViewById(R.id.index_top_lay);
        LocationCity = (TextView) mContext.findViewById(R.id.Location_city);
        // The city comes from the "BDLocation" preferences; with no stored value, both the label
        // and the request address fall back to the built-in default city.
        String city_name = mContext.getSharedPreferences("BDLocation", Context.MODE_PRIVATE).getString("city", "");
        if (city_name.equals("")) {
            LocationCity.setText("上海");
            city_name = "上海";
        } else {
            LocationCity.setText(city_name);
        }
        // Read back from the label, so MCity holds the same city as address, trimmed.
        ConstantApp.MCity = getLocationCity().getText().toString().trim();
        address = city_name;
        x_index_top_left_btn = (LinearLayout) mContext.findViewById(R.id.x_index_top_left_btn);
        x_index_top_right_btn = (LinearLayout) mContext.findViewById(R.id.x_index_top_right_btn);
        x_index_top_left_btn.setOnClickListener(this);
        x_index_top_right_btn.setOnClickListener(this);

        index_tab1 = (TextView) mContext.findViewById(R.id.index_tab1);
        index_tab1.setOnClickListener(this);
        index_tab2 = (TextView) mContext.findViewById(R.id.index_tab2);
        index_tab2.setOnClickListener(this);
        index_tab3 = (TextView) mContext.findViewById(R.id.index_tab3);
        index_tab3.setOnClickListener(this);

        tab1_select = (PPlinearlayout) mContext.findViewById(R.id.tab1_select);
        tab2_select = (PPlinearlayout) mContext.findViewById(R.id.tab2_select);
        tab3_select = (PPlinearlayout) mContext.findViewById(R.id.tab3_select);

        // Resets all three tab labels to the unselected colour and background before anything is
        // opened.
        clearTabState();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each panel gets this fragment, the activity and its tab index (0, 1 or 2), and its view
        // fills the matching collapsible container.
        selectA = new TabSelectA(this, mContext, 0);
        selectB = new TabSelectA(this, mContext, 1);
        selectC = new TabSelectA(this, mContext, 2);

        selectView = selectA.localView;
        selectView1 = selectB.localView;
        selectView2 = selectC.localView;

        selectView.setLayoutParams(params);
        selectView1.setLayoutParams(params);
        selectView2.setLayoutParams(params);

        tab1_select.addView(selectView);
        tab2_select.addView(selectView1);
        tab3_select.addView(selectView2);

        // All three panels start closed; chageTabLayState opens one at a time.
        tab1_select.close();
        tab2_select.close();
        tab3_select.close();

        // Inflated with no parent; it is only attached, as the list's empty view, when the first
        // page returns no items.
        list_empty = LayoutInflater.from(mContext).inflate(R.layout.list_empty, null);
        list_empty.findViewById(R.id.empty_lay4).setVisibility(View.VISIBLE);

        listFootLayView = LayoutInflater.from(mContext).inflate(R.layout.x_index_list_foot, null);
        list_foot_lay = (LinearLayout) listFootLayView.findViewById(R.id.list_foot_lay);
        list_foot_lay.setVisibility(View.VISIBLE);

        mPullRefreshListView = (PullToRefreshListView) mContext.findViewById(R.id.index_list);
        // Only pull-down refresh is enabled; later pages load from the scroll listener, not from a
        // pull-up gesture.
        mPullRefreshListView.setPullToRefreshOverScrollEnabled(false);// 取消弹性滚动；
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("更新:" + label);

                // Do work to refresh the list here.
                if (pageNow != 0 && !refreshView.isHeaderShown()) {// 针对list顶部数据，如果大于1页；则出现监听滚动，如果显示数据效果；
                    handler.sendEmptyMessageDelayed(closeRefresh, 500);
                } else {// 如果是第一页 则向下为刷新数据；
                    pageNow = 0;
                    isHaveData = true;
                    getDataFromServer(false);// 刷新加载数据；
                }
            }
        });
        mList = mPullRefreshListView.getRefreshableView();
        // Added before any adapter is set, which ListView requires on older platform versions; the
        // footer shows while more pages may exist.
        mList.addFooterView(listFootLayView);// 添加footer；

        // Must run before the first response, since the adapter is built with infosList.
        genVirtualData();

        // This listener is replaced by the one set further down, since a view keeps only one touch
        // listener.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeAllTabLay();
                return false;
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the top of the list the filter bar is brought back if it was hidden; LAY_SHOW
                // is set at once so later scroll events in the same gesture do not queue more open
                // messages.
                if (firstVisibleItem == 0) {
                    if (!LAY_SHOW) {
                        open_lay();// 打开 ；
                        LAY_SHOW = true;
                    }
                }
                // With the footer in the list, reaching the last item means the footer is visible.
                // Example: first item 10, 8 visible, 18 in total gives 10 + 8 = 18, so the bottom
                // is reached.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {// 判断滚动到底部
                    // Loads only when more pages may exist, the first page has built the adapter,
                    // and this is the first scroll event at the bottom; isbottom then blocks
                    // repeats until the list moves away.
                    if (isHaveData && indexImageViewListAdapter != null && !isbottom) {
                        pageNow++;
                        getDataFromServer(false);// 刷新加载数据；
                    }
                    isbottom = true;
                } else {
                    isbottom = false;
                }
            }
        });

        mGestureListener = new IGestureListener();
        mDetector = new GestureDetector(mGestureListener);
        // Returns false so the list still scrolls and handles clicks; the gesture detector and the
        // raw movement both only toggle the top bar.
        mList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes an open filter panel and clears the tab highlight.
                closeAllTabLay();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A drag of more than 2 px downward opens the top bar, more than 2 px
                        // upward hides it, and smaller movements change nothing.
                        if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 2)) {
                            open_lay();// 打开 ；
                        } else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 2)) {
                            close_lay();// 关闭 ；
                        }
                        break;
                }
                mDetector.onTouchEvent(event);
                return false;
            }
        });

        // Only this first load shows the blocking progress indicator; scroll and refresh loads
        // pass false.
        getDataFromServer(true);// 真实的index数据接口；

        appRequest();// 版本更新；

        RemindRequest();
    }

    private void getTagsList() {
        String status;
        TagsBean bean;
        // Any cached status other than "1" leaves tagsList as it was.
        String res = CacheJsonData.read(ConstantApp.TAGS_FIlE);
        bean = CcJsonUtil.json2Bean(res, TagsBean.class);
        status = bean.getStatus();
        if (status.equals("1")) {
            tagsList = bean.getData().getInfo();
        }
    }

    /**
     * 请求数据；
     *
     * @param isShow
     */
    private void getDataFromServer(final boolean isShow) {
        // Sends the stored user id and token with the current filter, city and page, so callers
        // must set tags, address and pageNow before calling.
        final CcRequestParams params = new CcRequestParams();
        params.put("user_id", mContext.getSharedPreferences(ConstantSP.SP_KEY_UserId));
        params.put("token", mContext.getSharedPreferences(ConstantSP.SP_KEY_Token));
        params.put("refer_tag", tags);
        params.put("address", address);
        params.put("pageNow", pageNow + "");
        mContext.mHttpUtil.post(ConstantUrl.IndexUrl, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                if (isShow) {
                    // The indicator shows only for loads that asked for it, and is stopped under
                    // the same condition in onFinish.
                    mContext.startProgressBar("加载中...");
                }
            }

            @Override
            public void onFinish() {
                if (isShow) {
                    mContext.stopProgressBar();
                }
                // The absolute time 100 is already past on the uptime clock, so the
                // animation-ending message is handled as soon as the queue allows, on both success
                // and failure.
                handler.sendEmptyMessageAtTime(closeRefresh, 100);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                CcLog.e(TAG, "getDataFromServer  onFailure: " + content);
                // A failed next page is asked for again on the next scroll to the bottom.
                if (pageNow > 0) {
                    // Example: the request for page 3 fails, pageNow goes back to 2, and the next
                    // scroll to the bottom asks for page 3 again.
                    pageNow--;
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e(TAG, "getDataFromServer  onSuccess: " + content);
                IndexBean bean = CcJsonUtil.json2Bean(content, IndexBean.class);
                // A status other than "1" leaves the list and paging flags unchanged.
                if (bean.getStatus().equals("1")) {
                    isHaveData = true;
                    // Clears the latch so the next time the list reaches the bottom it can ask for
                    // another page.
                    isbottom = false;
                    pageNum = bean.getData().getPage().getPageNum();
                    pageSize = bean.getData().getPage().getPageSize();
                    // The adapter is built once and reused; later responses replace or append its
                    // rows.
                    if (indexImageViewListAdapter == null) {// 首次
                        indexImageViewListAdapter = new IndexImageViewListAdapter(mContext, IndexFragment.this, new ArrayList<IndexBean.IndexBean1.InfoBean>(), infosList);
                    }

                    // Page 0 empty: rows are cleared and the empty view shows, without setting the
                    // adapter.
                    if (pageNow == 0 && bean.getData().getInfo().size() == 0) {// 第一页无数据；
                        indexImageViewListAdapter.refreshData(new ArrayList<IndexBean.IndexBean1.InfoBean>());
                        mPullRefreshListView.setEmptyView(list_empty);
                    } else if (pageNow == 0 && bean.getData().getInfo().size() > 0) {// 下拉数据；
                        // Page 0 with items replaces all rows, and setting the adapter again also
                        // moves the list back to the top.
                        indexImageViewListAdapter.refreshData(bean.getData().getInfo());
                        mList.setAdapter(indexImageViewListAdapter);// 第一次替换数据； 也可以通过刷新数据替换；
                    } else if (pageNow > 0 && bean.getData().getInfo().size() > 0) {// 上拉更多；
                        // Later pages append to the rows already shown.
                        indexImageViewListAdapter.addItemData(bean.getData().getInfo());
                    } else if (pageNow > 0 && bean.getData().getInfo().size() == 0) {// 加载更多，更多得数据为空；
                        // An empty later page marks the end: the footer hides and no further page
                        // is requested until dataRefresh or a pull on the first page sets
                        // isHaveData again.
                        isHaveData = false;
                        list_foot_lay.setVisibility(View.GONE);
                        mContext.showToastView(mContext, "没有更多数据");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tap also sends an analytics event. Both screens are started from the activity, so
        // their results with codes 103 and 102 go to the activity's onActivityResult.
        switch (view.getId()) {
            case R.id.x_index_top_left_btn:
                MobclickAgent.onEvent(mContext, "BTN_FILTER_EXT");
                Intent i = new Intent(mContext, HighSelActivity.class);
                i.putExtra("tags", tagsList);
                mContext.startActivityForResult(i, 103);
                break;
            case R.id.x_index_top_right_btn:
                MobclickAgent.onEvent(mContext, "BTN_GPS");
                Intent intent = new Intent(mContext, CitySelActivity.class);
                mContext.startActivityForResult(intent, 102);
                break;
            case R.id.index_tab1:
                MobclickAgent.onEvent(mContext, "BTN_FILTER_HOUSE_TYPE");
                // Opens or closes this tab's panel first, then updates the highlight; that order
                // relies on chageTabLayState setting currentTab to -1 when it opens a panel.
                chageTabLayState(0);
                chageTabState(0);
                break;
            case R.id.index_tab2:
                MobclickAgent.onEvent(mContext, "BTN_FILTER_FUNC_AREA");
                chageTabLayState(1);
                chageTabState(1);
                break;
            case R.id.index_tab3:
                MobclickAgent.onEvent(mContext, "BTN_FILTER_STYLE");
                chageTabLayState(2);
                chageTabState(2);
                break;
            default:
                break;
        }
    }

    /**
     * 改变顶部tab文字；
     *
     * @param inx
     * @param text
     */
    public void changeTopText(int inx, String text) {
        // Closes the panel the choice came from. The option "所有" clears that filter and restores
        // the tab's default label, and any other text becomes both the filter value and the label.
        closeAllTabLay();
        if (inx == 0) {
            if (text.equals("所有")) {
                selTab1 = "";
                index_tab1.setText("户型");
            } else {
                selTab1 = text;
                index_tab1.setText(text);
            }
        } else if (inx == 1) {
            if (text.equals("所有")) {
                selTab2 = "";
                index_tab2.setText("功能区");
            } else {
                selTab2 = text;
                index_tab2.setText(text);
            }

        } else if (inx == 2) {
            if (text.equals("所有")) {
                selTab3 = "";
                index_tab3.setText("风格");
            } else {
                selTab3 = text;
                index_tab3.setText(text);
            }
        }
        // Each change rebuilds tags and reloads from page 0.
        dataRefresh();
    }

    /**
     * Rebuilds tags from the three tab choices and the advanced choice, always in the same order,
     * then starts a first-page reload.
     */
    public void dataRefresh() {
        // The buffer holds tags plus one trailing "|". Example: buffer "A|C|", tags "A|C", so
        // deleting 0 to 4 empties it; when tags is empty the end index is capped at the buffer
        // length.
        buffer.delete(0, tags.length() + 1);
        if (!selTab1.equals("")) {
            buffer.append(selTab1 + "|");
        }
        if (!selTab2.equals("")) {
            buffer.append(selTab2 + "|");
        }
        if (!selTab3.equals("")) {
            buffer.append(selTab3 + "|");
        }
        if (!selHightSel.equals("")) {
            buffer.append(selHightSel + "|");
        }
        tags = buffer.toString();
        // Drops the trailing separator. Example: "A|" becomes "A", and an empty buffer leaves tags
        // empty.
        if(tags.length() > 1){
            tags = tags.substring(0,tags.length()-1);
        }
        pageNow = 0;
        isHaveData = true;
        // Like the other absolute-time send, this is handled as soon as the queue allows, and the
        // refresh listener then sees pageNow 0.
        handler.sendEmptyMessageAtTime(openRefresh, 500);
    }

    /**
     * Keeps at most one panel open: the other two are hidden and closed, then the chosen one
     * toggles. Opening sets currentTab to -1, so the following chageTabState always highlights the
     * tab just opened.
     */
    private void chageTabLayState(int i) {
        if (i == 0) {
            if (tab2_select.isOpen() || tab3_select.isOpen()) {
                tab2_select.setVisibility(View.GONE);
                tab2_select.close();
                tab3_select.setVisibility(View.GONE);
                tab3_select.close();
            }
            if (tab1_select.isOpen()) {
                tab1_select.close();
            } else {
                currentTab = -1;
                tab1_select.setVisibility(View.VISIBLE);
                tab1_select.open();
            }
        } else if (i == 1) {
            if (tab1_select.isOpen() || tab3_select.isOpen()) {
                tab1_select.setVisibility(View.GONE);
                tab1_select.close();
                tab3_select.setVisibility(View.GONE);
                tab3_select.close();
            }
            if (tab2_select.isOpen()) {
                tab2_select.close();
            } else {
                currentTab = -1;
                tab2_select.setVisibility(View.VISIBLE);
                tab2_select.open();
            }

        } else if (i == 2) {
            if (tab1_select.isOpen() || tab2_select.isOpen()) {
                tab1_select.setVisibility(View.GONE);
                tab1_select.close();
                tab2_select.setVisibility(View.GONE);
                tab2_select.close();
            }
            if (tab3_select.isOpen()) {
                tab3_select.close();
            } else {
                currentTab = -1;
                tab3_select.setVisibility(View.VISIBLE);
                tab3_select.open();
            }
        }
    }

    /**
     * 关闭popwin
     */
    public void closeAllTabLay() {
        // Closes every panel and clears all highlights; currentTab is left as it was.
        tab1_select.close();
        tab2_select.close();
        tab3_select.close();
        clearTabState();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open panel and queues the bar-show message, so the top bar and bottom tabs
        // are visible when the screen returns.
        closeAllTabLay();
        handler.sendEmptyMessageDelayed(OPEN_TAG, 100);// 由于pulllv设置滑动事件；需要待listview上下滑动完成；再适时加载显示；防止滑动时强制出现；
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Toggles the highlight. Example: tab 0 opens, currentTab is -1, so tab 0 is highlighted and
     * currentTab becomes 0; tapping tab 0 again closes the panel, and since 0 equals currentTab
     * the highlight stays cleared.
     */
    private void chageTabState(int i) {
        clearTabState();
        if (i != currentTab) {
            if (i == 0) {
                currentTab = 0;
                index_tab1.setTextColor(getResources().getColor(R.color.titlebar_color));
                index_tab1.setBackgroundResource(R.drawable.x_index_h_up1);
            } else if (i == 1) {
                currentTab = 1;
                index_tab2.setTextColor(getResources().getColor(R.color.titlebar_color));
                index_tab2.setBackgroundResource(R.drawable.x_index_h_up1);
            } else if (i == 2) {
                currentTab = 2;
                index_tab3.setTextColor(getResources().getColor(R.color.titlebar_color));
                index_tab3.setBackgroundResource(R.drawable.x_index_h_up1);
            }
        }
    }

    private void clearTabState() {
        index_tab1.setTextColor(getResources().getColor(R.color.x_index_top_text));
        index_tab2.setTextColor(getResources().getColor(R.color.x_index_top_text));
        index_tab3.setTextColor(getResources().getColor(R.color.x_index_top_text));
        index_tab1.setBackgroundResource(R.drawable.x_index_h_down1);
        index_tab2.setBackgroundResource(R.drawable.x_index_h_down1);
        index_tab3.setBackgroundResource(R.drawable.x_index_h_down1);
    }

    /**
     * Waits about 600 ms off the main thread, then ends the pull-to-refresh animation on the main
     * thread; it returns no data.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interrupt only cuts the wait short; the animation is still ended.
                Thread.sleep(600);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    public TextView getLocationCity() {
        return LocationCity;
    }

    public void setLocationCity(TextView locationCity) {
        LocationCity = locationCity;
    }

    /**
     * Builds 100 rows of 1 to 4 tags each, with random direction and type; Left tags get random
     * left and top margins from 100 to 299, Right tags random top and right margins in the same
     * range.
     */
    private void genVirtualData() {
        Random r = new Random();
        for (int i = 0; i < 100; ++i) {
            int tagCount = r.nextInt(4) + 1;
            List<TagInfo> temp = new ArrayList<TagInfo>();
            for (int j = 0; j < tagCount; ++j) {
                TagInfo tagInfo = new TagInfo();
                tagInfo.bid = 2;
                tagInfo.bname = "标签" + j;
                tagInfo.direct = getRandomDirection();
                tagInfo.pic_x = 50;
                tagInfo.pic_y = 50;
                tagInfo.type = getRandomType();

                switch (tagInfo.direct) {
                    case Left:
                        tagInfo.leftMargin = r.nextInt(200) + 100;
                        tagInfo.topMargin = r.nextInt(200) + 100;
                        tagInfo.rightMargin = 0;
                        tagInfo.bottomMargin = 0;
                        break;
                    case Right:
                        tagInfo.leftMargin = 0;
                        tagInfo.topMargin = r.nextInt(200) + 100;
                        tagInfo.rightMargin = r.nextInt(200) + 100;
                        tagInfo.leftMargin = 0;
                        break;
                    default:
                        break;
                }

                temp.add(tagInfo);
            }

            this.infosList.add(temp);
        }
    }

    private TagInfo.Direction getRandomDirection() {
        Random r = new Random();
        // Index 0 gives Left and every other index gives Right.
        int ran = r.nextInt(TagInfo.Direction.size());
        if (0 == ran) {
            return TagInfo.Direction.Left;
        }
        return TagInfo.Direction.Right;
    }

    private TagInfo.Type getRandomType() {
        Random r = new Random();
        // Indexes 0, 1 and 2 map to the first three types, and any higher index gives
        // OfficalPoint.
        int ran = r.nextInt(TagInfo.Type.size());
        if (0 == ran) {
            return TagInfo.Type.Undefined;
        } else if (1 == ran) {
            return TagInfo.Type.Exists;
        } else if (2 == ran) {
            return TagInfo.Type.CustomPoint;
        } else {
            return TagInfo.Type.OfficalPoint;
        }
    }

    /**
     * True while the top filter bar and the activity's bottom tabs are shown.
     */
    public boolean LAY_SHOW = true;
    /**
     * Message codes for showing and hiding the top bar; they differ from closeRefresh and
     * openRefresh, so the handler can tell them apart.
     */
    public int OPEN_TAG = 131313;
    public int CLOSE_TAG = 131314;
    /**
     * Start and latest positions of the current touch, written by the list's touch listener.
     */
    private float mPosX = 0, mPosY = 0, mCurPosX = 0, mCurPosY = 0;

    private class IGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Counts only mostly vertical flings longer than 10 px: down opens the top bar, up
            // hides it. Returns false so the event is not consumed.
            if (e2 != null && e1 != null) {
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                float x_limit = 2.0F;
                float y_limit = 10.0F;

                float x_abs = Math.abs(x);
                float y_abs = Math.abs(y);
                boolean b1 = x_abs >= y_abs;
                boolean b2 = y > y_limit || y < -y_limit;

                if (!b1 && b2) { // 满足上下滑动条件
                    if (y > 0) { // 从上往下滑动
                        open_lay();// 打开 ；
                    } else if (y <= 0) { // 从下往上滑动
                        close_lay();// 关闭 ；
                    }
                }
            }
            return false;
        }
    }

    private void open_lay() {
        // The 100 ms delay lets the list finish its movement before the bar appears; LAY_SHOW
        // changes only when the message is handled.
        handler.sendEmptyMessageDelayed(OPEN_TAG, 100);
    }

    private void close_lay() {
        handler.sendEmptyMessageDelayed(CLOSE_TAG, 100);
    }

    private void showMyDialog(String title, String info, final String URL, String isforceUpdate) {
        // "0" means optional: the dialog can be dismissed and gets a cancel button. Any other
        // value gives a dialog without a cancel option.
        if (isforceUpdate.equals("0")) {// 非强制更新，可取消；
            mDialog = mBaseActivity.getMyDialog(true);
        } else {// 强制更新；
            mDialog = mBaseActivity.getMyDialog(false);
        }

                mDialog.setcTitle(title);
                mDialog.setcMessage(info);
                mDialog.setTitleLineVisibility(false);

                if (isforceUpdate.equals("0")) {
                    mDialog.setcPositive("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                }
                // Confirm closes the dialog and starts the download of the given address.
                mDialog.setcNegative("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        UpdateUtils.startUpdateServer(mBaseActivity, URL);// 更新地址；
                    }
                },
                        isforceUpdate);
        // Shows the dialog only if it is not already showing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 版本更新检查
     */
    private void appRequest() {
        // Sends the app version and the stored city and tag data versions; the reply says
        // separately whether the app, the tags and the cities need updating.
        final CcRequestParams params = new CcRequestParams();
        params.put("type", "Android");
        params.put("version", CcAppUtil.getAppVersionName(mContext));
        params.put("cityversion", mContext.getSharedPreferences(ConstantSP.SP_KEY_City_Versions));
        params.put("tagsversion", mContext.getSharedPreferences(ConstantSP.SP_KEY_Tags_Versions));
        mContext.mHttpUtil.post(ConstantUrl.UpdateUrl, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                // 开始
            }

            @Override
            public void onFinish() {
                // 完成
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // 成功
                String status;
                UpdateBean bean;
                CcLog.e("dddddddddddddd", "appRequest  onSuccess: " + content);
                bean = CcJsonUtil.json2Bean(content, UpdateBean.class);
                status = bean.getStatus();
                if (status.equals("1")) {
                    // Each "1" flag acts on its own, so one response can show the update dialog
                    // and refresh both caches.
                    if (bean.getData().getIsUpdate().equals("1")) {
                        showMyDialog("更新提示", bean.getData().getVersionInfo(), bean.getData().getDownloadUrl(), bean.getData().getForceUpdate());
                    }
                    if (bean.getData().getTagsversion().equals("1")) {
                        //版本号不一致，重新请求Tags数据
                        UpdateTagsRequest();
                    }

                    if (bean.getData().getCityversion().equals("1")) {
                        //版本号不一致，重新请求City数据
                        UpdateCitysRequest();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 失败
                CcLog.e(TAG, "appRequest  onFailure: " + content);

            }
        });
    }

    /**
     * 更新最新的tags.json
     */
    private void UpdateTagsRequest() {

        mContext.mHttpUtil.post(ConstantUrl.URL_GetTagUrl, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                // 开始
            }

            @Override
            public void onFinish() {
                // 完成
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // 成功
                String status;
                TagsBean bean;

                bean = CcJsonUtil.json2Bean(content, TagsBean.class);
                status = bean.getStatus();
                // Stores the new tag JSON only on status "1". tagsList in memory is not reloaded
                // here; it changes only when getTagsList runs again.
                if (status.equals("1")) {
                    //存储新的tags
                    CacheJsonData.Save("tags", content);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 失败
            }
        });
    }

    /**
     * 更新最新的city.json
     */
    private void UpdateCitysRequest() {

        mContext.mHttpUtil.post(ConstantUrl.URL_city, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                // 开始
            }

            @Override
            public void onFinish() {
                // 完成
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // 成功
                String status;
                CityBean bean;

                bean = CcJsonUtil.json2Bean(content, CityBean.class);
                status = bean.getStatus();
                // Stores the new city JSON only on status "1"; a failure leaves the old cache.
                if (status.equals("1")) {
                    //存储新的city
                    CacheJsonData.Save("citys", content);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 失败
            }
        });
    }

    /**
     * 紧急提示接口
     */
    private void RemindRequest() {
        mContext.mHttpUtil.post(ConstantUrl.URL_Remind, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                // 开始
            }

            @Override
            public void onFinish() {
                // 完成
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // 成功
                String status;
                RemindBean bean;
                CcLog.e(TAG, "RemindRequest  onSuccess: " + content);
                bean = CcJsonUtil.json2Bean(content, RemindBean.class);
                status = bean.getStatus();
                // On status "1", posts the notice text as a notification using the notification
                // setup done in onActivityCreated.
                if (status.equals("1")) {
                    NotificationsUtil.showNotify("紧急提示：" + bean.getData().getContent(), "紧急提示：", bean.getData().getContent());// 显示一条通知消息；
                    CcLog.e(TAG, "RemindRequest  getContent: " + bean.getData().getContent());
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 失败
            }
        });
    }
}
