/*
 * Shows one question with its reply list and up to four attached pictures, fetched in a single
 * POST keyed by the current user id from shared preferences and the "rid" extra of the starting
 * intent. onCreate binds the views in initView, builds the rounded-corner image options, then
 * fires the request. On success the callback fills the two text views, hands the user list to an
 * AskDetailAdapter and stores the picture URLs in imagesUrl. imagesUrl stays null until a
 * successful response, and the click handler uses that to ignore taps made before data arrives.
 * Tapping a picture opens ImageBigActivity with every URL and the tapped index.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcViewUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.adapter.AskDetailAdapter;
import cc.lanromex.bean.AskAnswerDetalBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.view.MListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：加载所有ask的回复信息
 */
public class AskAnswerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the page name for MobclickAgent, so the onPageStart in onResume and the onPageEnd in
     * onPause always carry the same name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Holds the starting Intent; initdata reads "rid" from it, so it must be assigned before
     * initdata runs. goBigImgActivity declares a local of the same name that hides this field.
     */
    private Intent intent = null;

    private CcTitleBar    mTitleBar;
    private TextView      mRecommentTest, mAnswerNumber;
    private MListView     mListView;
    private ImageView     mImageView0, mImageView1, mImageView2, mImageView3;
    private LinearLayout  image_lay;
    private String        recomment, merchant_name, rdate, answerNum, rrcomment;
    /**
     * Null means no successful response yet; after one, its length equals the number of images in
     * the response, which may be zero.
     */
    private String[]      imagesUrl         = null;
    private AskDetailAdapter askAdapter;

    private DisplayImageOptions options;

    /**
     * Replaced, not appended to, by the list from the response.
     */
    private List<AskAnswerDetalBean.Data.Users> mUserList = new ArrayList<AskAnswerDetalBean.Data.Users>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCcContentView(R.layout.x_ask_answer_detail);
        intent = getIntent();
        Log.e("传递的数据", intent.getStringExtra("rid"));
        // Views are bound and options built before the request starts, because the response
        // callback writes to these views and showimage passes options to the loader.
        initView();
        setImageOptions();
        initdata();
    }
    private void setImageOptions() {
        // The same placeholder drawable covers loading, empty URI and failure; bitmaps are cached
        // in memory and on disk, and corners are rounded with a radius of 10 pixels.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.index_image_load_bg)
                                                   .showImageForEmptyUri(R.drawable.index_image_load_bg)
                                                   .showImageOnFail(R.drawable.index_image_load_bg)
                                                   .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                                                   .displayer(new RoundedBitmapDisplayer(10)).build();
    }

    private void initdata() {
        String id = getSharedPreferences(ConstantSP.SP_KEY_UserId); // 用户的ID
        CcRequestParams params = new CcRequestParams();
        params.put("user_id", id);
        params.put("rid", intent.getStringExtra("rid")); 
        // The listener shows a progress bar in onStart and hides it in onFinish, around both
        // success and failure.
        mHttpUtil.post(ConstantUrl.AskAnswerDetails, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                startProgressBar("正在获取...");
            }

            @Override
            public void onFinish() {
                stopProgressBar();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failure is only logged: the texts keep their layout defaults and imagesUrl
                // stays null, so picture taps do nothing.
                Log.e("QuestionHistoryUrl", "onFailure: " + content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("QuestionHistoryUrl", "onSuccess: " + content);
                AskAnswerDetalBean bean = CcJsonUtil.json2Bean(content, AskAnswerDetalBean.class);
                // Only status "1" updates the screen; any other status leaves every view and field
                // as it was.
                if (bean.getStatus().equals("1")) {
                    recomment = bean.getData().getInfo().getRcomment();
                    answerNum = bean.getData().getInfo().getAnswerNum();
                    // The array is sized here from the image count and filled by the loop below.
                    imagesUrl = new String[bean.getData().getImages().size()];
                    mUserList = bean.getData().getUsers();
                    addData(mUserList);
                    mRecommentTest.setText(recomment);
                    mAnswerNumber.setText(answerNum);
                    // The picture row is made visible only when at least one URL arrived.
                    if (imagesUrl.length > 0)
                    {
                        image_lay.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < imagesUrl.length; i++)
                    {
                        Log.e("图片的URL",bean.getData().getImages().get(i).getImage_url());
                        imagesUrl[i] = bean.getData().getImages().get(i).getImage_url();
                    }
                    // Branches on the URL count. For one to four URLs the first N views get
                    // pictures and the rest become INVISIBLE, so they keep their slot width. For
                    // example, three URLs fill views 0 to 2 and hide view 3. Zero, or five and
                    // more, falls through to the final else.
                    if (imagesUrl.length == 1)
                    {
                        showimage(imagesUrl[0], mImageView0);
                        mImageView1.setVisibility(View.INVISIBLE);
                        mImageView2.setVisibility(View.INVISIBLE);
                        mImageView3.setVisibility(View.INVISIBLE);
                    }
                    else if (imagesUrl.length == 2)
                    {
                        showimage(imagesUrl[0], mImageView0);
                        showimage(imagesUrl[1], mImageView1);
                        mImageView2.setVisibility(View.INVISIBLE);
                        mImageView3.setVisibility(View.INVISIBLE);
                    }
                    else if (imagesUrl.length == 3)
                    {
                        showimage(imagesUrl[0], mImageView0);
                        showimage(imagesUrl[1], mImageView1);
                        showimage(imagesUrl[2], mImageView2);
                        mImageView3.setVisibility(View.INVISIBLE);
                    }
                    else if (imagesUrl.length == 4)
                    {
                        showimage(imagesUrl[0], mImageView0);
                        showimage(imagesUrl[1], mImageView1);
                        showimage(imagesUrl[2], mImageView2);
                        showimage(imagesUrl[3], mImageView3);
                    }
                    else
                    {
                        // Height 0 plus GONE collapses the whole row. With five or more URLs
                        // nothing is shown, although imagesUrl still holds them all.
                        image_lay.getLayoutParams().height = 0;
                        mImageView0.setVisibility(View.GONE);
                        mImageView1.setVisibility(View.GONE);
                        mImageView2.setVisibility(View.GONE);
                        mImageView3.setVisibility(View.GONE);
                    }
                }
            }

        });
    }
    
    /* 利用universal-image-loader 显示图片 网络图片 */
    private void showimage(String imageUrl, ImageView imageView)
    {
        // An empty URL is skipped, so the view keeps whatever it already showed.
        if (!imageUrl.equals("")) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
        }
    }
    /**
     * 加载所有留言列表
     */
    private void addData(List<AskAnswerDetalBean.Data.Users> mUserList) {
        // Each call builds a fresh adapter over the given list and swaps it into the list view.
        askAdapter = new AskDetailAdapter(this, mUserList);
        mListView.setAdapter(askAdapter);

    };

    /*
     * 初始标题栏
     */
    private void initView() {
        mTitleBar = getTitleBar();
        mTitleBar.setLogo(this, R.drawable.x_back_bg);
        mTitleBar.setTitleText(R.string.title_ask_answers_detail);
        mListView = (MListView) findViewById(R.id.answer_listview);
        mRecommentTest = (TextView) findViewById(R.id.aa_detail_test);
        mAnswerNumber = (TextView) findViewById(R.id.aa_answernumber_textview);
        mImageView0 = (ImageView) findViewById(R.id.ask_image1);
        mImageView1 = (ImageView) findViewById(R.id.ask_image2);
        mImageView2 = (ImageView) findViewById(R.id.ask_image3);
        mImageView3 = (ImageView) findViewById(R.id.ask_image4);
        mImageView0.setOnClickListener(this);
        mImageView1.setOnClickListener(this);
        mImageView2.setOnClickListener(this);
        mImageView3.setOnClickListener(this);
        image_lay = (LinearLayout) findViewById(R.id.x_ask_answer_image_lay);
        // Row height is a quarter of the screen width minus 10 dp, using integer division. For
        // example, on a 1080-pixel-wide screen where dip2px(this, 10) gives 30, the height is 270
        // - 30 = 240 pixels.
        image_lay.getLayoutParams().height = (int) (CcAppUtil.getDisplayMetrics(this).widthPixels / 4 - CcViewUtil.dip2px(this, 10));
        mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The analytics event is sent before finish so the back tap is counted.
                MobclickAgent.onEvent(AskAnswerDetailActivity.this,"BTN_ASK_DETAIL_BACK");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 图片数据尚未加载
        if (imagesUrl == null)
        {
            return;
        }
        // Each slot opens the viewer only if that many URLs arrived; with two URLs, taps on the
        // third or fourth slot fail the length check and nothing opens.
        switch (v.getId())
        {
        case R.id.ask_image1:
            if (imagesUrl.length >= 1)
            {
                goBigImgActivity(0);
            }
            break;
        case R.id.ask_image2:
            if (imagesUrl.length >= 2)
            {
                goBigImgActivity(1);
            }
            break;
        case R.id.ask_image3:
            if (imagesUrl.length >= 3)
            {
                goBigImgActivity(2);
            }
            break;
        case R.id.ask_image4:
            if (imagesUrl.length >= 4)
            {
                goBigImgActivity(3);
            }
            break;
        }
    }
    /**
     * Sends "bigImgBean" with type 6, "length", "current" and one extra per URL named img0, img1
     * and so on. For three URLs with the second tapped, this gives length 3, current 1, and extras
     * img0 to img2.
     */
    private void goBigImgActivity(int current)
    {
        Intent intent = new Intent();
        intent.setClass(AskAnswerDetailActivity.this, ImageBigActivity.class);
        IntentImgBean bean = new IntentImgBean();
        bean.setType(6);
        intent.putExtra("bigImgBean", bean);
        intent.putExtra("length", imagesUrl.length);
        intent.putExtra("current", current);
        for (int i = 0; i < imagesUrl.length; i++)
        {
            intent.putExtra("img" + i, imagesUrl[i]);
        }
        startActivity(intent);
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
