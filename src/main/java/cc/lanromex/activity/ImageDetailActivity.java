/*
 * Loads and shows the details of one image. An IntentImgBean arrives either as the "IntImgBean"
 * intent extra read in initView or later through EventBus in onEventMainThread, and each path
 * calls requestImageDetail with the image id. A successful response (status 1) fills the share
 * content and rebuilds a tabbed ViewPager of fragments. An HTTP failure, a non-1 status or an
 * exception while filling hides the tabs and pager and shows a message in DefaultFragment. mBean
 * is shared with the fragments and gets the image URL and size before they are built; initView
 * must run before any response arrives, since the callbacks use the dialog and title view it
 * creates.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.utils.CcAppUtil;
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
import cc.lanromex.fragment.BaseFragment;
import cc.lanromex.fragment.DefaultFragment;
import cc.lanromex.fragment.ImageAuthorFragment;
import cc.lanromex.fragment.ImageDescribeFragment;
import cc.lanromex.fragment.ImageInfoFragment;
import cc.lanromex.lib.tab.PagerSlidingTabStrip;
import cc.lanromex.view.MyProgressBarDialog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情页面<br>
 * 流程：<br>
 * 1.{@link #initView()}及{@link #onEventMainThread(IntentImgBean)}接收前一个页面传
 * 过来的数据<br>
 * 2.{@link #requestImageDetail(String)}根据传过来的数据进行本页面
 * 的数据请求<br>
 * 3.{@link #initHeadImg(cc.lanromex.bean.ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo)}
 * 处理请求到的结果并进行填充<br>
 * 4.{@link #initShare(cc.lanromex.bean.ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo)}
 * 分享图片的处理<br>
 * 注意事项:<br>
 * 1.{@link FragmentStatePagerAdapter}进行页面横向滚动<br>
 */
public class ImageDetailActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private MyProgressBarDialog mprogressDialog;
	@CcIocView(id = R.id.imagedetail_content_frame)
	private FrameLayout frameLayout;

	private CcTitleBar mTitleBar;
	private View mRightView;
	private DisplayMetrics dm;
	@CcIocView(id = R.id.imagedetail_pager)
	private ViewPager mPager;
	@CcIocView(id = R.id.imagedetail_tabs)
	private PagerSlidingTabStrip mTabs;
	private List<String> mListTitles = new ArrayList<String>();
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	private FragmentManager fm;

	/**
	 * Id of the last requested image, set from the intent bean or from an event.
	 */
	private String ID_IMG = "";
	private IntentImgBean mBean;
	private String str_share = "";
	/**
	 * "1" selects three tabs including product info, any other value two; overwritten from the
	 * incoming bean and again from each response.
	 */
	private String ismark = "1";
	/**
	 * Running page count: each event adds its getPageNow() to it, and the total is written back
	 * into the bean.
	 */
	private int pageTag 	= 0;

	/**
	 * Share service whose content is replaced on every successful load in initShare; Renren and
	 * Douban are removed from its platforms in initView.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");// 友盟分享服务

	private DefaultFragment defaultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_image_details);
		// 加载默认的fragment
		fm = getSupportFragmentManager();
		// The message fragment sits in the content frame from the start; initFail later only
		// changes its text and shows the frame.
		defaultFragment = DefaultFragment.getInstance("");
		fm.beginTransaction().replace(R.id.imagedetail_content_frame, defaultFragment).commit();
		// Registered here and unregistered in onDestroy, so events reach this activity only while
		// it exists.
		EventBus.getDefault().register(this);
		mContext = this;
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		initView();
	}

	/**
	 * EventBus的订阅方法
	 * 
	 * @param event
	 */
	public void onEventMainThread(IntentImgBean event) {
		// Events with an empty image id are ignored entirely, leaving the current page and pageTag
		// unchanged.
		if (!CcStrUtil.isEmpty(event.getImgeID())) {
			mBean = event;
			// Example: pageTag is 2 and an event with pageNow 1 arrives. If it is not from
			// "Auther", pageTag becomes 3 and the bean's pageNow is set to 3; from "Auther", the
			// reset gives 0 + 1 = 1.
			if (mBean.getFromWhere().equals("Auther")) {
				pageTag = 0;
			}
			pageTag += mBean.getPageNow();
			mBean.setPageNow(pageTag);
			ID_IMG = mBean.getImgeID();
			ismark = mBean.getIsmark();
			// The share button stays hidden until initShare shows it after this request succeeds.
			mRightView.setVisibility(View.GONE);
			requestImageDetail(event.getImgeID());
		}
	}

	/**
	 * 请求图片详情相关数据
	 */
	private void requestImageDetail(String img_id) {
		CcRequestParams params = new CcRequestParams();
		params.put("id", img_id);
		params.put("city", ConstantApp.MCity);
		// The user id comes from shared preferences under ConstantSP.SP_KEY_UserId.
		params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
		CcLog.e("图片详情请求参数", "id=" + img_id + ";user_id=" + getSharedPreferences(ConstantSP.SP_KEY_UserId) + ",URL=" + ConstantUrl.URL_ImgDetail);
		mHttpUtil.post(ConstantUrl.URL_ImgDetail, params, new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
				// The dialog is created in initView, which calls this method only after creating
				// it.
				mprogressDialog.show();
			}

			@Override
			public void onFinish() {
				mprogressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				initFail(content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				CcLog.e("图片详情请求成功", content);
				// An empty body only shows a toast, so the pager or failure frame from the
				// previous load stays as it was.
				if (!CcStrUtil.isEmpty(content)) {
					ImgDetailBean bean = CcJsonUtil.json2Bean(content, ImgDetailBean.class);
					int status = bean.getStatus();
					if (status == 1) {
						CcLog.e("图片存在", bean.getMessage());
						// An exception while filling the page shows the failure frame instead.
						try {
							initHeadImg(bean.getData().getInfo());
						} catch (Exception e) {
							e.printStackTrace();
							initFail("图片详情加载失败");
						}
					} else {
						// Any status other than 1 shows the server's message in the failure frame.
						initFail(bean.getMessage());
					}
				} else {
					showToastView(mContext, "服务器返回图片详情信息为空!");
				}
			}
		});
	}

	/**
	 * 失败后的处理
	 */
	private void initFail(String info) {
		// The adapter reads these lists directly, so clearing them leaves it with no titles or
		// fragments while the pager is hidden.
		mListTitles.clear();
		mFragments.clear();

		mRightView.setVisibility(View.GONE);
		mTabs.setVisibility(View.GONE);
		mPager.setVisibility(View.GONE);
		frameLayout.setVisibility(View.VISIBLE);
		defaultFragment.setMessage(info);
	}

	/**
	 * 根据{@link ImgDetailBean}解析获取到的数据进行填充
	 * 
	 * @param data
	 *            ImgDetailBeanData
	 */
	private void initHeadImg(final ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo data) {
		// Share setup runs first; if it throws, the tabs are not rebuilt and the caller's catch
		// shows the failure frame.
		initShare(data);
		// An earlier failure may have hidden the tabs and pager behind the message frame.
		mTabs.setVisibility(View.VISIBLE);
		mPager.setVisibility(View.VISIBLE);
		frameLayout.setVisibility(View.GONE);

		mListTitles.clear();
		mFragments.clear();
		// mBean is updated before the fragments are built because ImageDescribeFragment receives
		// this same bean.
		mBean.setImgUrl(data.getImage_url());
		mBean.setWidthImg(data.getWidth());
		mBean.setHeightImg(data.getHeight());
		ismark = data.getIsmark();
		// The response's ismark decides the tabs; a null value throws here, and the catch in
		// onSuccess then shows the failure frame.
		if (ismark.equals("1")) {
			mListTitles.add("图片描述");
			mListTitles.add("商品信息");
			mListTitles.add("发布者信息");
			
			mFragments.add(ImageDescribeFragment.getInstance(this, data, mBean));
			mFragments.add(ImageInfoFragment.getInstance(this, data));
			// The author id comes from the incoming bean, not from the response.
			mFragments.add(ImageAuthorFragment.getInstance(this, mBean.getAuthorID(), 1));
		} else {
			mListTitles.add("图片描述");
			mListTitles.add("发布者信息");
			
			mFragments.add(ImageDescribeFragment.getInstance(this, data, mBean));
			mFragments.add(ImageAuthorFragment.getInstance(this, mBean.getAuthorID(), 1));
		}

		setOverflowShowingAlways();
		// A new adapter is set on every load, so the pager picks up the refilled lists and counts.
		mPager.setAdapter(new MyPagerAdapter(fm));
		mTabs.setViewPager(mPager);
		setTabsValue();
		// Highlights the tab that matches the pager's current page after the new adapter is
		// attached.
		mTabs.setSelectedPosition(mPager.getCurrentItem());
		mTabs.notifyDataSetChanged();
	}

	/**
	 * 初始化信息
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		// Created before the first request so the request callbacks can show and dismiss it.
		mprogressDialog = new MyProgressBarDialog(this, R.style.x_loading_dialog);
		mprogressDialog.setMessage("正在加载图片信息,请稍等...");

		if (getIntent() != null && getIntent().getSerializableExtra("IntImgBean") != null) {
			mBean = (IntentImgBean) getIntent().getSerializableExtra("IntImgBean");
			CcLog.e("图片详情收到的页面传过来的数据", mBean.toString());
			ID_IMG = mBean.getImgeID();
			ismark = mBean.getIsmark();
			// Unlike the event path, the intent path always starts pageTag from the intent's own
			// pageNow.
			pageTag = 0;
			pageTag += mBean.getPageNow();
			mBean.setPageNow(pageTag);
			requestImageDetail(ID_IMG);
		}

		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.umeng.analytics.MobclickAgent.onEvent(mContext, "BTN_DETAIL_BACK");
				finish();
			}
		});

		mTitleBar.setTitleText(R.string.title_image_details);

		// Inflated without a parent because it is added to the title bar below; it stays hidden
		// until share content exists.
		mRightView = LayoutInflater.from(this).inflate(R.layout.x_top_right_view, null);
		mRightView.setVisibility(View.GONE);
		ImageView mRightImageView = (ImageView) mRightView.findViewById(R.id.x_top_right_image);
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightImageView.setBackgroundResource(R.drawable.x_share_btn);
		// 图标旁的文字
		TextView mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
		mRightTextView.setText("分享");
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the text forwards to the icon, so both open the same share panel.
				mRightImageView.performClick();
			}
		});
		mRightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.umeng.analytics.MobclickAgent.onEvent(mContext, "BTN_DETAIL_SHARE");
				mController.openShare(ImageDetailActivity.this, false);
			}
		});
		
		mTitleBar.addRightView(mRightView);
		
		// Screen metrics used by setTabsValue to turn dp and sp values into pixels.
		dm = CcAppUtil.getDisplayMetrics(this);
		// Keeps up to three pages on each side of the current one, which covers all pages of the
		// largest tab set.
		mPager.setOffscreenPageLimit(3);
	}

	/**
	 * 通过反射将sHasPermanentMenuKey置为false，使溢出菜单始终显示
	 */
	private void setOverflowShowingAlways() {
		// Any failure of this reflection, such as a missing field, is printed and ignored, so the
		// pager setup continues.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置Tabs的属性值<br>
	 * IndicatorHeight:指示条的高度<br>
	 * UnderlineHeight:选项卡底部线的高度<br>
	 * ShouldExpand:如果为true，TAB占用整个界面宽度<br>
	 * DividerColor:分隔选项卡之间的颜色，0是透明的<br>
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mTabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mTabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		mTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		mTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab标题文字的颜色
		mTabs.setTextColorResource(R.color.text_app_color);
		// 设置Tab Indicator的颜色
		mTabs.setIndicatorColor(getResources().getColor(R.color.red));
		// 设置选中Tab文字的颜色
		mTabs.setSelectedTextColor(getResources().getColor(R.color.red));
		mTabs.setUnderlineColor(getResources().getColor(R.color.set_grey_deep));
		// Runs after the 4dp call above, so the indicator ends up 3 pixels high regardless of
		// screen density.
		mTabs.setIndicatorHeight(3);
	}

	/**
	 * 友盟分享功能实现
	 * 
	 * @param data
	 *            ImgDetailBeanDataInfo bean类
	 */
	private void initShare(final ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo data) {
		String tags;
		// Tags are "|"-separated. "a|b" becomes "#a #b", and "|a|b" becomes " #a #b". Empty or
		// missing tags give no tag text.
		if (CcStrUtil.isEmpty(data.getTags())) {
			tags = "";
		} else if (data.getTags().startsWith("|")) {
			tags = data.getTags().replace("|", " #");
		} else {
			tags = "#" + data.getTags().replace("|", " #");
		}

		// Without an introduction, the stored copy differs from the controller text only by a line
		// break before ",详情".
		if (TextUtils.isEmpty(data.getImage_introduce())) {
			mController.setShareContent("【我觉得这张图片不错，希望你也能喜欢】 " + tags + ",详情：" + ConstantUrl.ShareUrl + data.getId());
			setContent("【我觉得这张图片不错，希望你也能喜欢】 " + tags + "\n" + ",详情：" + ConstantUrl.ShareUrl + data.getId());
		} else {
			mController.setShareContent("【我觉得这张图片不错，希望你也能喜欢】 " + data.getImage_introduce() + "," + tags + ",详情：" + ConstantUrl.ShareUrl + data.getId());
			setContent("【我觉得这张图片不错，希望你也能喜欢】 " + data.getImage_introduce() + "," + tags + ",详情：" + ConstantUrl.ShareUrl + data.getId());
		}
		
		// The plain image applies to general platforms; the WeChat and Moments content set below
		// carry their own title, link and image.
		mController.setShareMedia(new UMImage(this, data.getImage_url()));
		
		// 微信分享
		UMWXHandler wxHandler = new UMWXHandler(this, ConstantApp.Share_Key_WeiXin_ID, ConstantApp.Share_Key_WeiXin_Secret);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle("我觉得这张图片不错，希望你也能喜欢");
		weixinContent.setTargetUrl(ConstantUrl.ShareUrl + data.getId());
		// Uses the text stored by setContent above, so setContent must run before this line.
		weixinContent.setShareContent(getContent());
		weixinContent.setShareImage(new UMImage(this, data.getImage_url()));
		mController.setShareMedia(weixinContent);
		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, ConstantApp.Share_Key_WeiXin_ID, ConstantApp.Share_Key_WeiXin_Secret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle("我觉得这张图片不错，希望你也能喜欢");
		circleMedia.setTargetUrl(ConstantUrl.ShareUrl + data.getId());
		circleMedia.setShareContent(getContent());
		circleMedia.setShareImage(new UMImage(this, data.getImage_url()));
		mController.setShareMedia(circleMedia);

		// The share button becomes visible only after every share content here has been set.
		mRightView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the bus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Serves the activity's title and fragment lists directly; getItem returns the prepared
	 * instances instead of creating new ones, so both lists must stay the same length.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mListTitles.get(position);
		}

		@Override
		public int getCount() {
			return mListTitles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}

	/**
	 * Holds the share text built in initShare for the WeChat and Moments content.
	 */
	public void setContent(String content) {
		str_share = content;
	}

	public String getContent() {
		return str_share;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below for Umeng session statistics.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);

	}
}
