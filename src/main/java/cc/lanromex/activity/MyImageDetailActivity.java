/*
 * Shows the details of one image. The IntentImgBean from the intent supplies the image id, which
 * is posted with the stored user id to the image-detail URL. The reply puts either
 * ImageDescribeFragment or DefaultFragment into the content frame. A status-1 reply also builds
 * the share content for the general panel, WeChat and Moments, and only then reveals the share
 * button in the title bar. IntentImgBean events from EventBus start a new request for another
 * image and move the page counter forward. Registration in onCreate pairs with unregistering in
 * onDestroy.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.ImgDetailBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.fragment.DefaultFragment;
import cc.lanromex.fragment.ImageDescribeFragment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

/**
 * 图片详情Activity
 */

public class MyImageDetailActivity extends BaseActivity {

    /**
     * Used as the page name for the analytics page start and end calls.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;


    /**
     * Holds the multi-line share text that initShare stores through setContent, which is then read
     * back for the WeChat and Moments content. It stays empty until the first status-1 reply.
     */
    private String str_share = "";
    /**
     * Replaced only by a status-1 reply, so a failed or rejected request leaves the previous
     * image's info here.
     */
    private ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo mData;

    /**
     * Running page number: it is seeded from the intent bean and increased by each event.
     */
    private int pageTag = 0;
    private CcTitleBar mTitleBar;
    private View mRightView;
    /**
     * One share service for the whole screen. initShare overwrites its content on each successful
     * load, and the share button opens its panel.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Comes from the intent or from the latest event. initFragment writes the image width and
     * height into it before passing it to ImageDescribeFragment.
     */
    private IntentImgBean mBean;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCcContentView(R.layout.all_activity_frame);
        // Without this registration onEventMainThread never receives events. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Set before initView because the empty-reply toast in onSuccess uses it.
        mContext = this;
        initView();

    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Without the extra no request is sent and mBean stays null. The title bar is still built,
        // but the content frame gets no fragment.
        if (getIntent() != null && getIntent().getSerializableExtra("IntImgBean") != null) {
            mBean = (IntentImgBean) getIntent().getSerializableExtra("IntImgBean");
            CcLog.e("我的图片详情收到的数据", mBean.toString());
            pageTag = mBean.getPageNow();
            requestImageDetail(mBean.getImgeID());
        }
        mTitleBar = getTitleBar();
        mTitleBar.setLogo(this, R.drawable.x_back_bg);
        mTitleBar.setTitleText(R.string.title_image_details);
        // Inflated with a null parent, which is why the method suppresses the InflateParams lint
        // warning.
        mRightView = LayoutInflater.from(this).inflate(
                R.layout.x_top_right_view, null);
        // Kept hidden until initShare has set the share content, so the panel cannot open before
        // there is something to share.
        mRightView.setVisibility(View.GONE);
        ImageView mRightImageView = (ImageView) mRightView
                .findViewById(R.id.x_top_right_image);
        // Removes Renren and Douban from the share panel.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setBackgroundResource(R.drawable.x_share_btn);
        // 图标旁的文字
        TextView mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
        mRightTextView.setText("分享");
        mRightTextView.setVisibility(View.VISIBLE);
        // Forwards a tap on the label to the icon, so both open the same share panel.
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightImageView.performClick();
            }
        });
        mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.openShare(MyImageDetailActivity.this, false);
            }
        });
        mTitleBar.addRightView(mRightView);
    }

    // 请求图片的数据
    private void requestImageDetail(String img_id) {
        // Each call is an independent post. If several are in flight, whichever reply arrives last
        // decides the fragment shown.
        CcRequestParams params = new CcRequestParams();
        params.put("id", img_id);
        params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
        CcLog.e("我的图片详情请求参数", "id=" + img_id + ";user_id="
                + getSharedPreferences(ConstantSP.SP_KEY_UserId) + ",URL="
                + ConstantUrl.URL_ImgDetail);
        mHttpUtil.post(ConstantUrl.URL_ImgDetail, params,
                new CcStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                        startProgressBar("正在加载图片信息,请稍等...");
                    }

                    @Override
                    public void onFinish() {
                        stopProgressBar();
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // The requested image did not load, so the error content reaches
                        // DefaultFragment rather than an earlier image's details.
                        initFragment(null, content);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        CcLog.e("我的图片详情请求成功", content);
                        // An empty body only shows a toast. The fragment, mData and the share
                        // setup are left as they were.
                        if (!CcStrUtil.isEmpty(content)) {
                            ImgDetailBean bean = CcJsonUtil.json2Bean(content,
                                    ImgDetailBean.class);
                            // Only status 1 updates mData and the share setup. Any other status
                            // shows the server's message.
                            if (bean.getStatus() == 1) {
                                mData = bean.getData().getInfo();
                                initShare(mData);
                                initFragment(mData, "");
                            } else {
                                initFragment(null, bean.getMessage());
                            }
                        } else {
                            showToastView(mContext, "服务器返回图片详情信息为空!");
                        }
                    }
                });
    }

    // 传递fragment信息
    private void initFragment(ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo data, String info) {
        // The detail fragment needs data with a non-empty id. Otherwise DefaultFragment shows
        // info, which is either the failure content or the server message.
        if (data != null && !CcStrUtil.isEmpty(data.getId())) {
            // Copies the image size into mBean so the fragment receives it together with the page
            // and id.
            mBean.setWidthImg(data.getWidth());
            mBean.setHeightImg(data.getHeight());
            mFragment = ImageDescribeFragment.getInstance(this, data, mBean);
        } else mFragment = DefaultFragment.getInstance(info);
        // replace, not add, so each response swaps out the previous fragment. A response may
        // arrive after the screen's state was saved, so the commit allows state loss.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mFragment).commitAllowingStateLoss();
    }

    // 设置分享内容
    private void initShare(ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo data) {
        // Example: "a|b" gives "#a #b", and "|a|b" gives " #a #b", because the leading bar itself
        // becomes " #".
        String tags;
        // Empty or missing tags give no tag text, rather than a lone "#".
        if (CcStrUtil.isEmpty(data.getTags())) tags = "";
        else if (data.getTags().startsWith("|"))
            tags = data.getTags().replace("|", " #");
        else tags = "#" + data.getTags().replace("|", " #");
        // 分享的宏观设置
        if (TextUtils.isEmpty(data.getImage_introduce())) {
            mController.setShareContent("【我觉得这张图片不错，希望你也能喜欢】 " + tags
                    + ",详情：" + ConstantUrl.ShareUrl + data.getId());
            setContent("【我觉得这张图片不错，希望你也能喜欢】 " + tags
                    + "\n,详情：" + ConstantUrl.ShareUrl + data.getId());
        } else {
            mController.setShareContent("【我觉得这张图片不错，希望你也能喜欢】 "
                    + data.getImage_introduce() + "," + tags + ",详情："
                    + ConstantUrl.ShareUrl + data.getId());
            setContent("【我觉得这张图片不错，希望你也能喜欢】 " + data.getImage_introduce() + "\n"
                    + tags + "\n,详情：" + ConstantUrl.ShareUrl + data.getId());
        }
        // The general share image comes from the image URL. The WeChat and Moments media below
        // also carry their own image.
        mController.setShareMedia(new UMImage(this, data.getImage_url()));
        // 微信
        UMWXHandler wxHandler = new UMWXHandler(this,
                ConstantApp.Share_Key_WeiXin_ID, ConstantApp.Share_Key_WeiXin_Secret);
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle("我觉得这张图片不错，希望你也能喜欢");
        weixinContent.setTargetUrl(ConstantUrl.ShareUrl + data.getId());
        weixinContent.setShareContent(getContent());
        weixinContent.setShareImage(new UMImage(this, data.getImage_url()));
        mController.setShareMedia(weixinContent);
        // 朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this,
                ConstantApp.Share_Key_WeiXin_ID, ConstantApp.Share_Key_WeiXin_Secret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle("我觉得这张图片不错，希望你也能喜欢");
        circleMedia.setTargetUrl(ConstantUrl.ShareUrl + data.getId());
        circleMedia.setShareContent(getContent());
        circleMedia.setShareImage(new UMImage(this, data.getImage_url()));
        mController.setShareMedia(circleMedia);
        // Shown only after every share medium is set, matching the GONE state set in initView.
        mRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Called only from initShare. It overwrites any earlier image's text.
     */
    public void setContent(String content) {
        str_share = content;
    }

    public String getContent() {
        return str_share;
    }

    /**
     * Events with an empty image id are ignored. pageTag starts at the intent's page and adds each
     * event's pageNow, and the stored bean gets the running total. For example, a start page of 1
     * and an event with pageNow 1 give 2.
     */
    public void onEventMainThread(IntentImgBean event) {
        if (!CcStrUtil.isEmpty(event.getImgeID())) {
            mBean = event;
            pageTag += mBean.getPageNow();
            mBean.setPageNow(pageTag);
            requestImageDetail(event.getImgeID());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
