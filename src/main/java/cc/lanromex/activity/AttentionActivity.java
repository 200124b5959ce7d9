/*
 * Lists the users the current user follows, as rows that slide to reveal a delete area. Each
 * onResume clears mMessageItems and posts the user id to fetch the list again. A successful
 * response is turned by fillList into MessageItem rows read by SlideAdapter, and checkListNull
 * switches between the list and the empty-state text. Tapping an avatar opens PersonCareActivity
 * for that user; tapping a row's delete area posts an unfollow request, and on success the item at
 * that position is removed. onSlide keeps at most one row open by shrinking the previously opened
 * one, and isShow allows one unfollow request at a time.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.FocusOn;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.lib.listdel.ListViewCompat;
import cc.lanromex.lib.listdel.SlideView;
import cc.lanromex.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述： 关注列表
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener, SlideView.OnSlideListener{

    /**
     * Rebuilt on every fillList and null until the first successful load, which is why onResume
     * checks it before notifying.
     */
    private SlideAdapter   adapter;
    private CcTitleBar     mTitleBar;
    private Context        mContext;
    private DisplayImageOptions options;

    @CcIocView(id = R.id.list_viewcompat)
    private ListViewCompat mListViewCompat;
    /**
     * The row last reported as expanded; when a different row slides, onSlide shrinks this one
     * first.
     */
    private SlideView      mLastSlideViewWithStatusOn;
    private TextView   tv_nocare;
    
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Shared by SlideAdapter, which reads it directly, and by the unfollow callback, which removes
     * from it by position.
     */
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCcContentView(R.layout.x_attention);
        mContext = this;
        // No placeholder drawables are set, so an avatar shows nothing until its image loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        initView();
    }
    /**
     * True while an unfollow request is in flight: set by the delete click and cleared in
     * onFinish, so a second tap before the reply sends no duplicate request.
     */
    private boolean isShow = false;

    /**
     * Called after each fill and each removal; zero items hides the list and shows tv_nocare in
     * its place.
     */
    private void checkListNull()
    {
        if (mMessageItems.size() > 0) {
            mListViewCompat.setVisibility(View.VISIBLE);
            tv_nocare.setVisibility(View.GONE);
        } else {
            mListViewCompat.setVisibility(View.GONE);
            tv_nocare.setVisibility(View.VISIBLE);
        }
    }
    /*
     * 初始化关注列表数据
     */
    private void initdata() {
        CcRequestParams params = new CcRequestParams();
        // Only the user id is sent here, while the unfollow request also sends the token.
        params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
        mHttpUtil.post(ConstantUrl.UserFocusoN, params, new CcStringHttpResponseListener() {
            @Override
            public void onStart() {
                startProgressBar("正在加载关注列表,请稍后...");
            }
            @Override
            public void onFinish() {
                stopProgressBar();
            }
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                CcLog.e("关注列表请求失败", "连接服务器失败!");
            }
            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e("关注列表请求成功", content);
                // An empty body or a status other than 1 ends in a toast, and the list stays empty
                // because onResume already cleared it.
                if (!CcStrUtil.isEmpty(content)) {
                    FocusOn bean = CcJsonUtil.json2Bean(content, FocusOn.class);
                    CcLog.e("关注列表请求成功Bean", bean.toString());
                    if (bean.getStatus() == 1) {
                        fillList(bean.getData());
                    } else {
                        showToastView(mContext, bean.getMessage());
                    }
                } else {
                    showToastView(mContext, "服务器返回数据为空!");
                }
            }
        });        
    }
    
    
    /**
     * No data is loaded here; the first fetch comes from onResume, which runs after onCreate.
     */
    private void initView()
    {
        mTitleBar = getTitleBar();
        mTitleBar.setLogo(this, R.drawable.x_back_bg);
        mTitleBar.setTitleText(R.string.title_care);
        // Must be bound before checkListNull runs in a response callback.
        tv_nocare=(TextView) findViewById(R.id.no_care);
    }
    /*
     * 把关注人的信息放进List
     */
    private void fillList(List<FocusOn.FocuSuser> list) {
        // 内容，在ListView的的每一项
        for (FocusOn.FocuSuser focusUsers : list) {
            // The uid becomes item.id, used both as the author_id extra for the profile screen and
            // as the id sent in the unfollow request.
            MessageItem item = new MessageItem();
            item.urlHead = focusUsers.getHead();
            item.title = focusUsers.getUsername();
            item.id = focusUsers.getUid();
            mMessageItems.add(item);
        }
        checkListNull();
        // A new adapter is set on each fill even though it reads the same shared list.
        adapter = new SlideAdapter();
        mListViewCompat.setAdapter(adapter);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Rows map directly to mMessageItems, and getItemId returns the position itself.
     */
    private class SlideAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public SlideAdapter() {
            super();
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A non-null convertView is always a SlideView built in the branch below with its
            // ViewHolder in the tag, so the cast and getTag are consistent.
            SlideView slideView = (SlideView) convertView;
            ViewHolder holder = null;
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.item_set_del_lis, null);
                // The inflated row becomes the SlideView's content; ViewHolder then searches the
                // SlideView, so it finds the row's children through it.
                slideView = new SlideView(AttentionActivity.this);
                slideView.setContentView(itemView);
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(AttentionActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            final MessageItem item = mMessageItems.get(position);
            // A recycled SlideView may still be open from another row, so it is bound to this item
            // and closed before reuse.
            item.slideView = slideView;
            item.slideView.close();

            ImageLoader.getInstance().displayImage(item.urlHead, holder.icon, options);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext,PersonCareActivity.class);
                    i.putExtra("author_id", item.id);
                    i.putExtra("author_name", item.title);
                    startActivity(i);
                    
                }
            });
            holder.title.setText(item.title);
            // msg and time are blanked and time shows only the arrow background.
            holder.msg.setText("");
            holder.time.setText("");
            holder.time.setBackgroundResource(R.drawable.set_jiantou);
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is the row's index at bind time, and it is used later
                    // to remove that index from mMessageItems.
                    if(isShow==false){
                        isShow=true;
                        requestRemoveAttention(item.id,getSharedPreferences(ConstantSP.SP_KEY_UserId),getSharedPreferences(ConstantSP.SP_KEY_Token),position);
                    }
                }
            });
            return slideView;
        }
    }

    private  class ViewHolder {
        private ViewGroup deleteHolder;
        private CircleImageView      icon;
        private TextView        title;
        private TextView        msg;
        private TextView        time;
        ViewHolder(View view) {
            icon = (CircleImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            msg = (TextView) view.findViewById(R.id.msg);
            time = (TextView) view.findViewById(R.id.time);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    public class MessageItem {
        public SlideView   slideView;
        public String      urlHead = "";
        public String      title   = "";
        public String      id      = "";
        public String      time    = "";
    }

    @Override
    public void onSlide(View view, int status) {

        // Sliding another row closes the row opened before; sliding the same row does not shrink
        // it.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: 滑动项已展开
        if (status == 2) {
            // Other statuses leave the field as it is, so a row that has since closed may still be
            // recorded and get shrink called later.
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
    /**
     * @方法描述: 解除关注
     * @param id
     *            关注人id
     * @param user_id
     *            用户id
     * @param token
     *            用户token
     * @param position
     *            关注人在列表中的位置
     */
    private void requestRemoveAttention(String id, String user_id, String token, final int position) {
        CcRequestParams params = new CcRequestParams();
        params.put("id", id);
        params.put("user_id", user_id);
        params.put("token", token);
        mHttpUtil.post(ConstantUrl.URL_AttentionRemove, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                startProgressBar("正在取消,请稍等...");
            }

            @Override
            public void onFinish() {
                stopProgressBar();
                // Reset in onFinish so that success, failure and JSON errors all free the guard
                // for the next tap.
                isShow=false;
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                CcLog.e("取消关注请求失败", content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (!CcStrUtil.isEmpty(content)) {
                    CcLog.e("取消关注结果", content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // Status 1 removes the item at the captured position and refreshes the
                        // list. For example, from three rows, removing position 1 leaves the
                        // former rows 0 and 2; removing the last row makes checkListNull show the
                        // empty text.
                        if (jsonObject.getInt("status") == 1) {
                            mMessageItems.remove(position);
                            adapter.notifyDataSetChanged();
                            checkListNull();
                        } else {
                            showToastView(mContext,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the list is unchanged and isShow is
                        // still reset in onFinish.
                        e.printStackTrace();
                        CcLog.e("发布者信息", "JSON格式错误!");
                    }
                } else {
                    showToastView(mContext, "服务器返回数据为空!");
                }
            }
        });
    }
    
    @Override
    public void onResume() {
        // The list is emptied and fetched again every time the screen comes back. fillList only
        // appends, so without the clear each resume would duplicate every entry. The shown list
        // is told at once, as it reads mMessageItems directly.
        mMessageItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        initdata();
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        // Pairs with onResume so each analytics page start has a matching end under the same TAG.
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
