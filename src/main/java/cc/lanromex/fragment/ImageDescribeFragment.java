/*
 * Shows one image's detail page as a list. A header view holds the picture scaled to the screen
 * width, its introduction, its tags and a collect counter, and the server's comments follow below
 * it. getInstance fills the fields directly, and onCreateView restores them from the saved Bundle
 * when they are null, reads the stored user id and token, inflates the views and calls init. init
 * then sizes and attaches the header, fills it through initHead and loads comments through
 * requestComments. Collecting, cancelling and submitting each post to the server and update the
 * counter, the img_Info collected flag or the list when the reply succeeds. Tapping a comment row
 * stores its rid, so the next submit is a reply.
 */
package cc.lanromex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.lanromex.R;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.activity.ImageBigActivity;
import cc.lanromex.adapter.ImageDescribeAdapter;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.bean.ImgDecCommentBean;
import cc.lanromex.bean.ImgDetailBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情描述的页面，列表形式
 * 
 */
public class ImageDescribeFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private EditText mEditText;
	private Button mButtonSubmit;

	/** 添加一个头部 ，显示图片的描述信息 */
	private ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo img_Info;
	/**
	 * Inflated on its own and attached with addHeaderView, so it is always list position 0 and
	 * every comment row sits one position after its index in mData.
	 */
	private View mViewHead;
	private TextView mTextViewCollection;
	private ImageView mImageViewHead;
	private TextView mTextViewIntroduce;
	private TextView mTextViewTags;
	/** 列表评论的适配器 */
	private ImageDescribeAdapter mDescribeAdapter;
	/** 数据源 */
	private List<ImgDecCommentBean.ImgDecCommentBeanData.ImgDecCommentBeanDataComments> mData;
	/** 上下文对象 */
	private Context mContext;

	/** TAG */
	private final String TAG = getClass().getSimpleName();
	/** 传递过来的图片id */
	private String ID_img;
	/** 回复的评论id */
	private String ID_rid = "";
	/** 我的id */
	private String ID_my = "";
	/** 我的Token */
	private String Token = "";
	/** 是否打开键盘发表评论 */
	private boolean isOpenKeyborad = false;
	/** 获取当前图片的所有信息，方便进入大图界面使用 */
	private IntentImgBean bigImgBean;
	/** 显示评论条数 */
	private TextView textViewCount;
	/** 评论提示语控件 */
	private LinearLayout layoutHeadHint;

	/**
	 * 获取该类的实例
	 * 
	 * @param context
	 *            上下文对象
	 * @param img_Info
	 *            网络请求获取到的单响应实体
	 * @param bean
	 *            传递至下一个界面的实体类，封装了图片详情的所有信息
	 * @return 碎片的实例
	 */
	public static ImageDescribeFragment getInstance(Context context,
			ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo img_Info,
			IntentImgBean bean) {
		// Fields are assigned directly instead of through an arguments Bundle. A fragment the
		// system recreates starts with them null, so onCreateView falls back to what
		// onSaveInstanceState stored.
		ImageDescribeFragment instance = new ImageDescribeFragment();
		instance.mContext = context;
		instance.img_Info = img_Info;
		instance.ID_img = img_Info.getId();
		instance.bigImgBean = bean;
		// isComment decides two things: whether the edit box takes focus and opens the keyboard,
		// and whether the list jumps to the first comment once the comments load.
		instance.isOpenKeyborad = bean.isComment();
		return instance;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is set only by getInstance, so after the system recreates the fragment the host
		// activity is used instead.
		if (mContext == null) {// 内存被回收
			mContext = getActivity();
		}
		if (img_Info == null) {// 内存被回收
			// Reads the key that onSaveInstanceState writes, so savedInstanceState must be present
			// on this path. ID_img is derived again from the restored bean.
			img_Info = (ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo) savedInstanceState
					.getSerializable("img_Info");
			ID_img = img_Info.getId();
		}

		if (bigImgBean == null) {// 内存被回收
			bigImgBean = (IntentImgBean) savedInstanceState
					.getSerializable("bigImgBean");
			isOpenKeyborad = bigImgBean.isComment();
		}

		// User id and token are read once here for the comment list; submitting a comment and the
		// collect button reread them on every click instead.
		ID_my = mBaseActivity
				.getSharedPreferences(ConstantSP.SP_KEY_UserId);
		Token = mBaseActivity
				.getSharedPreferences(ConstantSP.SP_KEY_Token);
		View view = inflater.inflate(R.layout.x_img_des_fragment, null);

		mListView = (ListView) view.findViewById(R.id.x_img_des_lv);
		mEditText = (EditText) view.findViewById(R.id.x_img_des_comments_edit);
		mButtonSubmit = (Button) view
				.findViewById(R.id.x_img_des_comments_submit);
		mButtonSubmit.setOnClickListener(this);

		mViewHead = inflater.inflate(R.layout.headview_img_dec_list, null);
		mTextViewCollection = (TextView) mViewHead
				.findViewById(R.id.imgdetail_dec_head_collection);
		layoutHeadHint = (LinearLayout) mViewHead
				.findViewById(R.id.imgdetail_dec_head_hint);
		// Placeholder until initHead sets the real value. The collect handlers later parse this
		// text as an int, so it has to stay a plain decimal number.
		mTextViewCollection.setText("0");
		mTextViewCollection.setOnClickListener(this);
		mImageViewHead = (ImageView) mViewHead
				.findViewById(R.id.imgdetail_dec_head_img);
		mTextViewIntroduce = (TextView) mViewHead
				.findViewById(R.id.imgdetail_dec_head_introduce);
		mTextViewTags = (TextView) mViewHead
				.findViewById(R.id.imgdetail_dec_head_tags);

		textViewCount = (TextView) mViewHead
				.findViewById(R.id.imgdetail_dec_head_count);

		// init uses every view looked up above, so it must run after them.
		init();
		return view;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 自己不能收藏自己发布的图片
		if (img_Info
				.getAdd_author()
				.equals(mBaseActivity
						.getSharedPreferences(ConstantSP.SP_KEY_UserId))) {
			// When the image's author equals the stored user id, the collect control is hidden,
			// because a user cannot collect their own upload.
			mTextViewCollection.setVisibility(View.GONE);
		} else {
			mTextViewCollection.setVisibility(View.VISIBLE);
		}

		if (isOpenKeyborad) {
			mEditText.setFocusable(true);
			mEditText.requestFocus();
			CcAppUtil.showSoftInput(mContext);
		}

		// The inherited screenWidth is read from the display metrics only while it is still 0,
		// then reused.
		if (screenWidth == 0) {
			screenWidth = CcAppUtil.getDisplayMetrics(mContext).widthPixels;
		}
		RelativeLayout.LayoutParams params;
		// The header keeps the image's aspect ratio at full screen width. For example, 800x600 on
		// a 1080-wide screen gives 600*1080/800 = 810 px tall. A width of 0 or less falls back to
		// a square of screenWidth.
		if (img_Info.getWidth() > 0) {
			params = new RelativeLayout.LayoutParams(screenWidth,
					(int) (img_Info.getHeight() * screenWidth * 1.0 / img_Info
							.getWidth()));
		} else {
			params = new RelativeLayout.LayoutParams(screenWidth,
					screenWidth);
		}
		CcLog.e("图片描述顶部图片尺寸", "传过来的图片宽度=" + img_Info.getWidth()
				+ "传过来的图片高度=" + img_Info.getHeight() + ",图片地址="
				+ img_Info.getImage_url());
		mImageViewHead.setLayoutParams(params);
		mImageViewHead.setOnClickListener(this);
		// The header is added here, before requestComments later calls setAdapter, which is the
		// order older ListView versions require for header views.
		mListView.addHeaderView(mViewHead);
		mListView.setOnItemClickListener(this);

		// Type 1 marks the first load. Type 2 is used only after a comment has been posted.
		initHead();
		requestComments(1); // 请求评论列表的数据
	}

	/**
	 * 初始化头部内容
	 */
	private void initHead() {

		// The display options are shared through the activity and rebuilt when it has lost them,
		// with memory and disk caching and EXIF orientation.
		if (mBaseActivity.options == null) {// 内存被回收
			mBaseActivity.options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}
		ImageLoader.getInstance()
				.displayImage(img_Info.getImage_url(), mImageViewHead,
						mBaseActivity.options); // 加载图片

		mTextViewCollection.setText(img_Info.getBrowse_real_cnt());
		// The red text and selected star are shown only when the flag is "1" and a user id is
		// stored. A logged-out user always sees the white, uncollected style.
		if (img_Info.getWhether().equals("1")
				&& !CcStrUtil.isEmpty(mBaseActivity
						.getSharedPreferences(ConstantSP.SP_KEY_UserId))) {// 已经收藏的
			mTextViewCollection.setTextColor(getResources().getColor(
					R.color.red));
			mTextViewCollection.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.x_index_item_sc_sel, 0, 0, 0);
		} else {// 还没有收藏
			mTextViewCollection.setTextColor(getResources().getColor(
					R.color.white));
			mTextViewCollection.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.star_white, 0, 0, 0);
		}
		mTextViewIntroduce.setText(img_Info.getImage_introduce());

		// Tags are joined by "|". "a|b" becomes "#a #b". A leading "|", as in "|a|b", already
		// yields " #a #b", so no extra "#" is prepended. Empty or missing tags show nothing.
		if (CcStrUtil.isEmpty(img_Info.getTags())) {
			mTextViewTags.setText("");
		} else if (img_Info.getTags().startsWith("|")) {// 头部出现分割线的情况
			mTextViewTags.setText(img_Info.getTags().replace("|", " #"));
		} else {
			mTextViewTags.setText("#"
					+ img_Info.getTags().replace("|", " #"));
		}
	}

	@Override
	public void onClick(View v) {

		// Three views route here: the header image opens the large view, the counter toggles the
		// collection, and the button submits a comment.
		switch (v.getId()) {
		case R.id.imgdetail_dec_head_img:// 跳转至大图界面
			MobclickAgent.onEvent(mContext, "BTN_DETAIL_VIEW_LARGE");
			Intent intent_big = new Intent(mContext, ImageBigActivity.class);
			CcLog.e("大图传参", bigImgBean.toString());
			// ImageBigActivity receives the whole bigImgBean under the key "bigImgBean".
			intent_big.putExtra("bigImgBean", bigImgBean);
			startActivity(intent_big);
			break;
		case R.id.imgdetail_dec_head_collection:// 收藏
			MobclickAgent.onEvent(mContext, "BTN_DETAIL_FAV");
			// Collecting needs a stored user id. The current flag on img_Info then picks the
			// request, so "1" cancels and anything else collects.
			if (CcStrUtil.isEmpty(mBaseActivity
					.getSharedPreferences(ConstantSP.SP_KEY_UserId))) {
				mBaseActivity.showToastView(mContext, "您当前未登录,请登录后再收藏!");
			} else {
				if (img_Info.getWhether().equals("1")) {
					cancleCollect(mBaseActivity
							.getSharedPreferences(ConstantSP.SP_KEY_UserId), mBaseActivity
							.getSharedPreferences(ConstantSP.SP_KEY_Token), img_Info.getId());
				} else {
					startCollect(mBaseActivity
							.getSharedPreferences(ConstantSP.SP_KEY_UserId), mBaseActivity
							.getSharedPreferences(ConstantSP.SP_KEY_Token), img_Info.getId());
				}
			}
			break;
		case R.id.x_img_des_comments_submit:// 发表评论
			MobclickAgent.onEvent(mContext, "BTN_DETAIL_COMMENT");
			// Only the emptiness check trims the text, and the untrimmed text is what gets sent.
			// ID_rid is empty unless a comment row was tapped, which makes this a new comment
			// rather than a reply.
			if (CcStrUtil.isEmpty(mEditText.getText().toString().trim())) {
				mBaseActivity.showToastView(mContext, "输入评论内容不能为空");
			} else {
				requestSubmitComments(mEditText.getText().toString(), ID_img,
						mBaseActivity.getSharedPreferences(ConstantSP.SP_KEY_UserId), ID_rid,
						mBaseActivity.getSharedPreferences(ConstantSP.SP_KEY_Token));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 开始收藏
	 * 
	 * @param user_id
	 *            用户id
	 * @param token
	 *            用户token
	 * @param item_id
	 *            收藏条目的id
	 */
	private void startCollect(String user_id, String token, String item_id) {

		// Posts the user id, token and image id to the collect endpoint.
		CcRequestParams params = new CcRequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("id", item_id);

		mBaseActivity.mHttpUtil.post(ConstantUrl.URL_collect, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A failed request is only logged. Unlike cancelCollect, it shows nothing
						// to the user.
						CcLog.e("收藏服务器访问失败", content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("收藏成功", content);

						if (!CcStrUtil.isEmpty(content)) {
							HeadBean headBean = CcJsonUtil.json2Bean(content,
									HeadBean.class);
							if (headBean.getStatus().equals("1")) {// 操作成功
								// The new count comes from the text on screen plus one, so "5"
								// becomes "6". Setting the flag to "1" makes the next tap cancel.
								int count = Integer.parseInt(mTextViewCollection
										.getText().toString());
								mTextViewCollection.setText(String
										.valueOf(count + 1));

								img_Info.setWhether("1");

								mTextViewCollection
										.setTextColor(getResources().getColor(
												R.color.red));
								mTextViewCollection
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.x_index_item_sc_sel,
												0, 0, 0);
								((BaseActivity) mContext).showToastView(
										mContext, "收藏到用户中心");
							} else {
								// Any status other than "1" shows the server's own message.
								mBaseActivity.showToastView(mContext,
										headBean.getMessage());
							}
						} else {
							mBaseActivity.showToastView(mContext,
									"服务器返回收藏信息为空!");
						}
					}
				});
	}

	/**
	 * 取消收藏
	 * 
	 * @param user_id
	 *            用户id
	 * @param token
	 *            用户token
	 * @param item_id
	 *            收藏条目的id
	 */
	private void cancleCollect(String user_id, String token, String item_id) {

		// Same parameters as startCollect, sent to the cancel endpoint.
		CcRequestParams params = new CcRequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("id", item_id);

		mBaseActivity.mHttpUtil.post(ConstantUrl.URL_cancle, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						CcLog.e("取消收藏服务器访问失败", content);
						// Here a failure also shows a toast, unlike in startCollect.
						mBaseActivity.showToastView(mContext, "取消收藏失败");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("取消收藏成功", content);

						if (!CcStrUtil.isEmpty(content)) {
							HeadBean headBean = CcJsonUtil.json2Bean(content,
									HeadBean.class);
							if (headBean.getStatus().equals("1")) {// 操作成功
								// Mirrors startCollect: the text on screen minus one, so "5"
								// becomes "4". Setting the flag to "0" makes the next tap collect
								// again.
								int count = Integer.parseInt(mTextViewCollection
										.getText().toString());
								mTextViewCollection.setText(String
										.valueOf(count - 1));

								img_Info.setWhether("0");

								mTextViewCollection
										.setTextColor(getResources().getColor(
												R.color.white));
								mTextViewCollection
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.star_white, 0, 0, 0);
								((BaseActivity) mContext).showToastView(
										mContext, "取消收藏成功");
							} else {
								mBaseActivity.showToastView(mContext,
										headBean.getMessage());
							}
						} else {
							mBaseActivity.showToastView(mContext,
									"取消收藏服务器返回信息为空!");
						}
					}
				});
	}

	/**
	 * 请求列表评论的数据
	 */
	private void requestComments(final int type) {
		// type is 1 for the first load and 2 after a comment is posted. ID_my is the value read in
		// onCreateView and is empty when no user is stored.
		CcRequestParams params = new CcRequestParams();
		params.put("user_id", ID_my);
		params.put("id", ID_img);
		CcLog.e("评论列表请求参数", "id=" + ID_img + "URL=" + ConstantUrl.URL_Comments);
		mBaseActivity.mHttpUtil.post(ConstantUrl.URL_Comments, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						// The list is built in onFinish from whatever onSuccess left in mData. If
						// nothing has been stored yet, an empty list is used, so the adapter never
						// gets null.
						if (mData == null) {
							mData = new ArrayList<ImgDecCommentBean.ImgDecCommentBeanData.ImgDecCommentBeanDataComments>();
						}
						// Each load creates a new adapter over the current mData, replacing the
						// previous one.
						mDescribeAdapter = new ImageDescribeAdapter(mContext,
								mData);

						// With no comments, the hint area in the header is hidden, and the count
						// reads "共0条评论".
						if (mData.size() <= 0) {// 当评论数据为空时，隐藏提示信息
							layoutHeadHint.setVisibility(View.GONE);
						} else {
							layoutHeadHint.setVisibility(View.VISIBLE);
						}

						textViewCount.setText("共" + mData.size() + "条评论");
						mListView.setAdapter(mDescribeAdapter);
						// Position 1 is the first comment, because position 0 is the header. This
						// runs for a keyboard-opened page and for every reload after posting.
						if (isOpenKeyborad || type == 2) {// 发表评论后的刷新数据
							mListView.setSelection(1);
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("评论列表结果", content);

						if (CcStrUtil.isEmpty(content)) {
							// An empty body shows a toast and leaves mData as it was.
							mBaseActivity.showToastView(mContext, "服务器获取数据为空!");
						} else {
							ImgDecCommentBean imgDecBean = CcJsonUtil.json2Bean(
									content, ImgDecCommentBean.class);
							// mData is replaced only on status 1 with at least one comment.
							// Otherwise the previous list stays, and onFinish shows it again.
							if (imgDecBean.getStatus() == 1
									&& imgDecBean.getData().getComments()
											.size() > 0) {// 有数据返回
								mData = imgDecBean.getData().getComments();
							} else { // 没有数据返回
								CcLog.e("评论列表结果", "列表数据为空!");
							}
						}
					}
				});
	}

	/**
	 * 提交评论的请求
	 * 
	 * @param comments
	 *            提交评论的内容
	 * @param img_id
	 *            图片id
	 * @param my_id
	 *            我的id
	 * @param other_id
	 *            回复的评论id
	 * @param token
	 *            用户的token
	 */
	private void requestSubmitComments(String comments, String img_id,
			String my_id, String other_id, String token) {

		// An empty rid posts a top-level comment. A rid taken from a tapped row posts a reply to
		// that comment.
		CcRequestParams params = new CcRequestParams();
		params.put("rcomment", comments);
		params.put("id", img_id);
		params.put("user_id", my_id);
		params.put("rid", other_id);
		params.put("token", token);

		// The log line includes every parameter except the token.
		CcLog.e("评论请求参数", "rcomment=" + comments + ";id=" + img_id
				+ ";user_id=" + my_id + ";rid=" + other_id);
		mBaseActivity.mHttpUtil.post(ConstantUrl.URL_Comments_Submit, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("评论发布结果", content);

						if (!CcStrUtil.isEmpty(content)) {
							try {
								// The response is parsed as raw JSON. Its message is shown
								// whatever the status is.
								JSONObject jsonObject = new JSONObject(content);
								mBaseActivity.showToastView(mContext,
										jsonObject.getString("message"));
								if (jsonObject.getInt("status") == 1) {// 发表成功
									// On success the box and hint are reset, the reply target is
									// cleared, the keyboard is closed, and the list reloads with
									// type 2 so it scrolls to the first comment.
									mEditText.setText("");
									mEditText.setHint("添加评论");
									ID_rid = "";
									CcAppUtil.closeSoftInput(mContext);
									requestComments(2);
								}
							} catch (JSONException e) {
								// Malformed JSON is only printed, so the user sees nothing and the
								// box keeps its text.
								e.printStackTrace();
							}
						} else {
							mBaseActivity.showToastView(mContext, "服务器返回数据为空!");
						}
					}
				});
	}

	// 点击评论列表根据用户信息添加提示信息
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Position 0 is the header and is ignored. Row p maps to mData index p-1, so with three
		// comments, position 2 is index 1. With no comments, position 1 is skipped and mData is
		// never read for it.
		if (position != 0) {// 点击的不是头部
			if (mData.size() > 0 || position != 1) {
				MobclickAgent.onEvent(mContext, "BTN_DETAIL_COMMENT_ITEM");
				position -= 1;
				// The hint names the comment's author, and its rid is kept so the next submit
				// replies to it.
				mEditText.setHint("回复" + mData.get(position).getAuthor_name());
				ID_rid = mData.get(position).getRid();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones onCreateView reads back when the fields are null.
		outState.putSerializable("img_Info", img_Info);// 保存 普通实体
		outState.putSerializable("bigImgBean", bigImgBean);// 保存 实现序列化的实体
	}

	/**
	 * 当页面跳转时关闭软键盘
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Closes the keyboard whenever the fragment stops being visible to the user.
		if (!isVisibleToUser) {
			CcAppUtil.closeSoftInput(mContext);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the simple class name. onPageStart here pairs with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
