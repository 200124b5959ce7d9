/*
 * Shows one author's profile header above a paged list of that author's images, and lets the
 * signed-in viewer follow or unfollow the author or phone them. onCreateView builds the list and
 * its header view, then sends two independent posts: requestAuthorPhotos returns the follow state,
 * avatar and a page of comments, and requestAuthorUserInfo returns name, address and phone. More
 * pages load only on pull-up from the end, and pageNow and totalPage decide whether another
 * request goes out. Follow taps go to requestAddAttention or requestRemoveAttention, with the
 * isShow flag holding back a second tap until the first request finishes.
 */
package cc.lanromex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcPhoneUtil;
import cc.android.utils.CcStrUtil;
import cc.android.lanromex.R;
import cc.lanromex.adapter.ImageAuthAdapter;
import cc.lanromex.bean.ImgAuthorBean;
import cc.lanromex.bean.ImgAuthorBean.ImgAuthorBeanData;
import cc.lanromex.bean.ImgAuthorBean.ImgAuthorBeanData.ImgAuthorBeanComments;
import cc.lanromex.bean.ImgAuthorBean.ImgAuthorBeanData.ImgAuthorBeanInfo;
import cc.lanromex.bean.UserInfoBean;
import cc.lanromex.bean.UserInfoBean.UserInfoDataBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.LoginUtil;
import cc.lanromex.view.CircleImageView;
import cc.lanromex.view.MyDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片作者Fragment
 */
public class ImageAuthorFragment extends BaseFragment implements OnClickListener {

    /**
     * Log tag, also used as the page name for the analytics start and end calls in onResume and
     * onPause.
     */
    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private PullToRefreshListView mListViewParent;
    private ListView mListView;

    private View mViewHead;
    private TextView mButtonAttention;
    private LinearLayout mButtonCall;
    private CircleImageView mCircleImageView;
    private TextView mTextViewName;
    private TextView mTextViewAddress;
    private DisplayImageOptions options;

    private MyDialog mDialog;

    /**
     * Set by fillAuthInfo from the first successful page and null before that; a follow value of
     * "1" means the viewer already follows the author, and onClick reads it to choose between add
     * and remove.
     */
    private ImgAuthorBeanData.ImgAuthorBeanInfo mAuthInfo;
    /**
     * Null until the first page succeeds. After that it is the same list object handed to the
     * adapter, so later pages are appended to it in place.
     */
    private List<ImgAuthorBeanComments> mListData;
    private ImageAuthAdapter mImageAuthAdapter;
    /**
     * Filled by requestAuthorUserInfo; onClick reads the phone number from it.
     */
    private UserInfoDataBean userInfoBean;

    private String ID_Author;
    private String ID_my = "";
    private String Token = "";
    /**
     * True while a follow or unfollow request is in flight; set in onClick and cleared in each
     * request's onFinish.
     */
    private boolean isShow = false;
    /**
     * Starts at -1 so the pre-increment in requestAuthorPhotos sends 0 first, which makes pages
     * zero-based. totalPage is the server's page count, so the last index is totalPage - 1.
     */
    private int pageNow = -1;
    private int totalPage = 0;
    /**
     * Passed through to the adapter; onCreateView treats 0 as not set.
     */
    private int mType = 0;
    /**
     * Taken from the first page's response only and passed to the adapter.
     */
    private int pageSize = 0;

    /**
     * The author id, type and context are stored directly on fields. onSaveInstanceState copies
     * the id and type into the state bundle so onCreateView can restore them when the fragment is
     * recreated without this factory.
     */
    public static ImageAuthorFragment getInstance(Context context, String id, int type) {
        ImageAuthorFragment mAuthorFragment = new ImageAuthorFragment();
        mAuthorFragment.mContext = context;
        mAuthorFragment.ID_Author = id;
        mAuthorFragment.mType = type;
        return mAuthorFragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context from getInstance, the host activity is used.
        if (mContext == null) {
            mContext = getActivity();
        }

        // A zero type or an empty author id is taken as a sign of recreation, so the values are
        // read back from the state written in onSaveInstanceState.
        if (mType == 0) {
            mType = savedInstanceState.getInt("mType");
        }

        if (TextUtils.isEmpty(ID_Author)) {
            ID_Author = savedInstanceState.getString("ID_Author");
        }

        View view = inflater.inflate(R.layout.x_img_auth_fragment, null);

        mListViewParent = (PullToRefreshListView) view.findViewById(R.id.x_img_auth_lv);

        // The header is a separate layout added to the ListView, so the author info scrolls
        // together with the images.
        mViewHead = inflater.inflate(R.layout.headview_img_auth_list, null);
        mButtonAttention = (TextView) mViewHead.findViewById(R.id.imgdetail_auth_head_attention);
        mButtonCall = (LinearLayout) mViewHead.findViewById(R.id.imgdetail_auth_head_call);
        mCircleImageView = (CircleImageView) mViewHead.findViewById(R.id.imgdetail_auth_head_img);
        mTextViewName = (TextView) mViewHead.findViewById(R.id.imgdetail_auth_head_name);
        mTextViewAddress = (TextView) mViewHead.findViewById(R.id.imgdetail_auth_head_address);

        // 加载图片时的缺省图片
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.x_image_head)// 出空URI时的显示的图片
                .showImageOnFail(R.drawable.x_image_head)// 加载失败时显示的图片
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        mButtonAttention.setOnClickListener(this);
        mButtonCall.setOnClickListener(this);

        // The pull-to-refresh widget wraps a plain ListView; the header and adapter are set on
        // that inner view.
        mListView = mListViewParent.getRefreshableView();
        mListViewParent.setMode(Mode.PULL_FROM_END);// 设置只有上拉加载
        mListViewParent.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 只支持上拉加载,下拉不做处理
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                CcLog.e("发布者信息", "当前页数:" + pageNow + "，总页数" + totalPage);

                // Example with totalPage 3 (pages 0, 1, 2): with pageNow at 1, 1 < 2 so page 2 is
                // requested; with pageNow at 2, 2 < 2 fails, so pull-up is turned off and the
                // last-page toast is shown.
                if (pageNow < totalPage - 1) {
                    requestAuthorPhotos();
                } else {
                    mListViewParent.onRefreshComplete();
                    refreshView.setMode(Mode.DISABLED);
                    mBaseActivity.showToastView(mContext, "已到最后一页");
                }
            }
        });

        // The header is added here, before fillList sets the adapter once the first response
        // arrives.
        mListView.addHeaderView(mViewHead);// 为ListView添加头部视图

        // The viewer's id and token must be loaded before the requests below, because
        // requestAuthorPhotos sends ID_my and requestAuthorUserInfo sends Token.
        ID_my = mBaseActivity.getSharedPreferences(ConstantSP.SP_KEY_UserId);
        Token = mBaseActivity.getSharedPreferences(ConstantSP.SP_KEY_Token);

        // Both posts are sent at once and may complete in either order. Each fills only its own
        // part of the header, so neither depends on the other.
        requestAuthorPhotos();
        requestAuthorUserInfo();

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 头部的作者信息
            case R.id.imgdetail_auth_head_attention:
                MobclickAgent.onEvent(mContext, "BTN_DETAIL_FOLLOW");

                if (!LoginUtil.isLoginState(mContext)) {
                    mBaseActivity.showToastView(mContext, "您还没有登录,暂不能使用关注功能!");
                } else {
                    // Until the author info has arrived the follow state is unknown, so the tap waits.
                    if (!isShow && mAuthInfo != null) {
                        isShow = true;

                        // A follow value of "1" sends a removal and anything else sends an add.
                        // The matching success handler then flips the value, so the next tap takes
                        // the other branch.
                        if (mAuthInfo.getFollow().equals("1")) {
                            requestRemoveAttention(ID_Author, ID_my, Token);
                        } else {
                            requestAddAttention(ID_Author, ID_my, Token);
                        }

                    } else {
                        mBaseActivity.showToastView(mContext, "正在请求数据,请稍等...");
                    }
                }

                break;

            case R.id.imgdetail_auth_head_call:
                MobclickAgent.onEvent(mContext, "BTN_DETAIL_TEL");

                // The phone number comes from the requestAuthorUserInfo response. An empty one gets a
                // toast instead of the dialog.
                if (!CcStrUtil.isEmpty(userInfoBean.getTel())) {
                    String phoneNumber = userInfoBean.getTel();
                    // Opens a confirmation first instead of dialing straight away.
                    showMyDialog("温馨提示", "是否要拨打电话?", phoneNumber);
                } else {
                    mBaseActivity.showToastView(mContext, "手机号码信息有误!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 弹出Dialog : "是否要拨打电话"
     */
    private void showMyDialog(String title, String info, final String phoneNumber) {
        /* 对话框:"询问是否要拨打电话" */
        mDialog = mBaseActivity.getMyDialog(true);
        // A new dialog is taken from the base activity on every call and replaces mDialog. The
        // positive button dials and then dismisses; the negative button only dismisses.
        mDialog.setcTitle(title.trim());
        mDialog.setcMessage(info.trim());
        mDialog.setTitleLineVisibility(false);

        mDialog.setcPositive("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                CcPhoneUtil.callPhone(mContext, phoneNumber);
                mDialog.dismiss();
            }
        });
        mDialog.setcNegative("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }, "0");

        // show is called only when the dialog isn't already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 请求头部数据(头像,关注状态)和下一页图片列表
     */
    private void requestAuthorPhotos() {
        CcRequestParams params = new CcRequestParams();
        // uid is the author whose images are listed, and user_id is the viewer, so the follow flag
        // in the response reflects the viewer's relation to the author.
        params.put("uid", ID_Author);
        params.put("user_id", ID_my);
        // The increment happens before sending, so pageNow already names the page in flight.
        // A failure or refusal steps it back so the next pull asks for the same page again.
        params.put("pageNow", new StringBuilder().append(++pageNow).toString());

        mBaseActivity.mHttpUtil.post(ConstantUrl.URL_ImgAuthor, params, new CcStringHttpResponseListener() {

            @Override
            public void onFinish() {
                CcLog.e(TAG, "当前图片页数=" + pageNow);
                // Ends the pull-up indicator started by the refresh listener.
                mListViewParent.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e("发布者信息(头像,关注状态,图片列表)", content);

                if (!CcStrUtil.isEmpty(content)) {
                    ImgAuthorBean mEntity = CcJsonUtil.json2Bean(content, ImgAuthorBean.class);

                    // 验证Status值, 判断是否有效获取数据
                    if (mEntity.getStatus() == 1) {
                        // 总页数
                        totalPage = mEntity.getData().getPage().getPageNum();

                        // 本次无数据时,禁止上拉
                        if (mEntity.getData().getComments().size() == 0) {
                            // A page with no comments turns off pull-up, so no further page
                            // requests are sent even if totalPage suggests more.
                            mListViewParent.setMode(Mode.DISABLED);
                        }

                        // On the first success the list reference, page size, follow state and
                        // avatar are stored and the adapter is created. Later pages are appended
                        // to that same list, so notifyDataSetChanged is enough, and the header's
                        // follow state and avatar are taken from the first page only.
                        if (mListData == null) {
                            mListData = mEntity.getData().getComments();
                            pageSize = mEntity.getData().getPage().getPageSize();
                            fillAuthInfo(mEntity.getData().getInfo());
                            fillList(mEntity.getData().getComments());
                        } else {
                            mListData.addAll(mEntity.getData().getComments());
                            mImageAuthAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Example: pageNow was 1, the request sent 2 and the server refused it, so
                        // pageNow goes back to 1 and the next pull-up asks for page 2 again.
                        pageNow = pageNow - 1;
                        mBaseActivity.showToastView(mContext, mEntity.getMessage());
                    }
                } else {
                    // An empty body also steps pageNow back, the same as a refusal.
                    pageNow = pageNow - 1;
                    mBaseActivity.showToastView(mContext, "服务器返回数据为空!");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 若本次请求失败,则应该减一,保证下次请求依然是这一页
                pageNow = pageNow - 1;
                mBaseActivity.showToastView(mContext, "服务器请求发布者信息(头像,关注状态,图片列表)失败!");
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Here user_id carries the author's id, not the viewer's as in requestAuthorPhotos, together
     * with the viewer's token. The status is compared as the string "1", whereas the photo
     * response compares an int.
     */
    private void requestAuthorUserInfo() {
        CcRequestParams params = new CcRequestParams();
        params.put("user_id", ID_Author);
        params.put("token", Token);

        mBaseActivity.mHttpUtil.post(ConstantUrl.UserInfoUrl, params, new CcStringHttpResponseListener() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e("发布者信息(名称,电话,地址)", content);

                if (!CcStrUtil.isEmpty(content)) {
                    UserInfoBean mEntity = CcJsonUtil.json2Bean(content, UserInfoBean.class);

                    // 验证Status值, 判断是否有效获取数据
                    if (mEntity.getStatus().equals("1")) {
                        // Kept in the field so the call button can read the phone number later.
                        userInfoBean = mEntity.getData();
                        fillAuthUserInfo(userInfoBean);
                    } else {
                        mBaseActivity.showToastView(mContext, mEntity.getMessage());
                    }
                } else {
                    mBaseActivity.showToastView(mContext, "服务器返回数据为空!");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                mBaseActivity.showToastView(mContext, "服务器请求发布者信息(名称,电话,地址)失败!");
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The grey "已关注" and red "关注" styles match what the add and remove success handlers set, so
     * the button looks the same whether the state came from loading or from a tap.
     */
    private void fillAuthInfo(ImgAuthorBeanInfo authorInfo) {
        mAuthInfo = authorInfo;

        if (authorInfo.getFollow().equals("1")) {
            mButtonAttention.setText("已关注");
            mButtonAttention.setBackgroundResource(R.drawable.set_color_shape_solid_greyblack);
        } else {
            mButtonAttention.setText("关注");
            mButtonAttention.setBackgroundResource(R.drawable.set_color_shape_solid_red);
        }

        // 填充头像
        ImageLoader.getInstance().displayImage(authorInfo.getHead(), mCircleImageView, options);
    }

    /**
     * Name and address are read from the userInfoBean field, which is the same object passed in as
     * userBean at the only call site. The phone check uses the parameter.
     */
    private void fillAuthUserInfo(UserInfoDataBean userBean) {
        mTextViewName.setText(userInfoBean.getUsername());
        // Address parts separated by "|" are shown with spaces, for example "A|B|C" becomes "A B
        // C".
        mTextViewAddress.setText(userInfoBean.getAddress().replace("|", " "));

        if (CcStrUtil.isEmpty(userBean.getTel())) {
            // INVISIBLE hides the call button but keeps its space, so the header layout doesn't
            // shift.
            mButtonCall.setVisibility(View.INVISIBLE);
        } else {
            mButtonCall.setVisibility(View.VISIBLE);
        }
    }

    private void fillList(List<ImgAuthorBeanComments> list) {

        // The list passed in is mListData, so later appends in requestAuthorPhotos reach this
        // adapter without setting it again.
        mImageAuthAdapter = new ImageAuthAdapter(mContext, list, pageSize, mType);
        mListView.setAdapter(mImageAuthAdapter);
    }

    /**
     * 请求关注
     * 
     * @param id
     *            作者ID
     * @param user_id
     *            用户ID
     * @param token
     *            登录Token
     */
    private void requestAddAttention(String id, String user_id, String token) {
        // The author id, viewer id and token are the same three values that requestRemoveAttention
        // sends.
        CcRequestParams params = new CcRequestParams();
        params.put("id", id);
        params.put("user_id", user_id);
        params.put("token", token);

        mBaseActivity.mHttpUtil.post(ConstantUrl.URL_AttentionAdd, params, new CcStringHttpResponseListener() {

            @Override
            public void onFinish() {
                // Clears the in-flight flag set in onClick, which lets the next follow tap
                // through.
                isShow = false;
            }

            @Override
            public void onSuccess(int statusCode, String content) {

                if (!CcStrUtil.isEmpty(content)) {
                    CcLog.e("添加关注结果", content);

                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int status = jsonObject.getInt("status");

                        if (status == 1) {
                            mBaseActivity.showToastView(mContext, "关注成功");

                            // Updating mAuthInfo keeps onClick consistent: the next tap sends a
                            // removal.
                            mAuthInfo.setFollow("1");
                            mButtonAttention.setText("已关注");
                            mButtonAttention.setBackgroundResource(R.drawable.set_color_shape_solid_greyblack);
                        } else {
                            mBaseActivity.showToastView(mContext, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CcLog.e("发布者信息", "JSON格式错误!");
                    }
                } else {
                    mBaseActivity.showToastView(mContext, "服务器返回数据为空!");
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed request only logs; isShow is still cleared in onFinish, so the user can
                // tap again.
                CcLog.e("关注请求失败", content);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 取消关注
     * 
     * @param id
     *            作者ID
     * @param user_id
     *            用户ID
     * @param token
     *            登录Token
     */
    private void requestRemoveAttention(String id, String user_id, String token) {
        // Mirrors requestAddAttention, posting to the removal URL with the same three parameters.
        CcRequestParams params = new CcRequestParams();
        params.put("id", id);
        params.put("user_id", user_id);
        params.put("token", token);

        mBaseActivity.mHttpUtil.post(ConstantUrl.URL_AttentionRemove, params, new CcStringHttpResponseListener() {

            @Override
            public void onFinish() {
                isShow = false;
            }

            @Override
            public void onSuccess(int statusCode, String content) {

                if (!CcStrUtil.isEmpty(content)) {
                    CcLog.e("取消关注结果", content);

                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int status = jsonObject.getInt("status");

                        if (status == 1) {
                            mBaseActivity.showToastView(mContext, "取消关注成功");

                            // Setting "0" makes the next tap in onClick send an add request.
                            mAuthInfo.setFollow("0");
                            mButtonAttention.setText("关注");
                            mButtonAttention.setBackgroundResource(R.drawable.set_color_shape_solid_red);
                        } else {
                            mBaseActivity.showToastView(mContext, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CcLog.e("发布者信息", "JSON格式错误!");
                    }
                } else {
                    mBaseActivity.showToastView(mContext, "服务器返回数据为空!");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // As with adding, a failure only logs, and the button keeps its previous state.
                CcLog.e("取消关注请求失败", content);
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These two keys are the ones onCreateView reads back when the fields are empty after
        // recreation.
        outState.putString("ID_Author", ID_Author);
        outState.putInt("mType", mType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG, so each visible period is counted
        // as one page view.
        MobclickAgent.onPageStart(TAG); // 统计页面开始
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); // 统计页面结束
    }
}
