/*
 * Lets the user edit their profile: nickname, sex, user type, city and district, and avatar.
 * initView fills the screen and the submit fields from the profile passed in the intent. Each
 * picker dialog, and the nickname screen's result, updates a field and puts text on the title-bar
 * button, and only then does a tap on it post the fields. The camera photo's path is kept across
 * recreation through the saved instance state, so the camera result can still find the file.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.path.CcFilePath;
import cc.android.utils.CcFileUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.application.XApplication;
import cc.lanromex.bean.CitysBean3;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.bean.UserInfoBean;
import cc.lanromex.bean.UsersBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.ImageUtil;
import cc.lanromex.utils.PhotoUitl;
import cc.lanromex.view.CircleImageView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人资料修改页面
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the page name for the analytics page start and end calls.
     */
    private final String TAG = getClass().getSimpleName();
    private CcTitleBar mTitleBar;
    private RelativeLayout icon_rl, type_rl, sex_rl, nickname_rl, region_rl;
    private ImageView mImageView;
    private CircleImageView icon;
    private TextView userNickname, usersex, userRegion, userjob;

    private NumberPicker mNumberPicker1, mNumberPicker2;
    /**
     * Static, so it is shared by all instances; readRaw_city fills it, and the first picker shows
     * it.
     */
    private static String city[] = null;
    String[] region = null;
    /**
     * Entry i holds the district names of city[i]; the second picker shows the entry for the first
     * picker's current index.
     */
    private static ArrayList<String[]> mRegionList = new ArrayList<String[]>();
    /**
     * Values sent by submitdata, seeded from the passed profile in initView; an empty headPath
     * means no new avatar to upload.
     */
    private String type = "", sex = "", username = "", cityAddress = "", headPath = "";
    private UsersBean bean;
    private int id;
    private TextView mRightTextView;
    public Uri dstUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCcContentView(R.layout.x_user_info_edit);
        getPassData();
        initView();
        // The screen may be rebuilt while the camera is open; the photo's path comes back here.
        if (savedInstanceState != null) {
            takeCameraImagePath = savedInstanceState.getString("takeCameraImagePath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takeCameraImagePath", takeCameraImagePath);
    }

    /**
     * Returns the profile serialized under "userInfo", or null when there is no intent; initView
     * reads its fields directly, so callers must supply this extra.
     */
    private UserInfoBean.UserInfoDataBean getPassData() {
        Intent intent = getIntent();
        if (intent != null) {
            return (UserInfoBean.UserInfoDataBean) intent.getSerializableExtra("userInfo");
        }
        return null;
    }

    /**
     * 将Uri图片转换成路径
     */
    public String Uri2Path(Uri uri) {
        // The picked image's file path, or null, which the caller treats as no image.
        return PhotoUitl.imagePath(this, uri);
    }

    /**
     * Request code for the nickname screen, whose result carries the new name under "nickname".
     */
    public static final int REQUEST_CODE = 1;

    /**
     * activity 回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing; each of the three request codes below updates its own
        // field.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE) {

                username = data.getExtras().getString("nickname");

                userNickname.setText(username);

                // Setting real text, not just the hint, is what lets the save button submit.
                mRightTextView.setText("保存");

            }

            // 相册选择返回
            if (requestCode == PhotoUitl.REQUEST_CODE_PHOTO) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    String imagePath = Uri2Path(selectedImageUri);
                    if (!CcStrUtil.isEmpty(imagePath)) {
                        // Loads the picked image at reduced size; the 100 by 100 arguments go to
                        // ImageUtil.
                        Bitmap smallBitmap = ImageUtil.getBitmapFromPath(imagePath, 100, 100, null);
                        System.gc();
                        // A fixed name inside the image folder, so each new avatar overwrites the
                        // last one; submitdata uploads whatever headPath points to.
                        String bitMapNewPath = CcFilePath.getPathImg() + "head" + ".png";
                        ImageUtil.saveBitmap(smallBitmap, bitMapNewPath);
                        ImageUtil.compressImage(smallBitmap);
                        headPath = bitMapNewPath;
                        icon.setImageBitmap(smallBitmap);

                        mRightTextView.setText("保存");
                    }
                }
            }

            // 相机拍照返回
            if (requestCode == PhotoUitl.REQUEST_CODE_CAMERA) {
                // An empty path means doTakeCamera gave no target file, so the avatar is left
                // unchanged.
                if (!takeCameraImagePath.equals("")) {
                    headPath = takeCameraImagePath;
                    Bitmap smallBitmap = ImageUtil.getBitmapFromPath(takeCameraImagePath, 100, 100, null);
                    System.gc();
                    // Same fixed file as the album path, so the camera and the album both feed one
                    // upload file.
                    String bitMapNewPath = CcFilePath.getPathImg() + "head" + ".png";
                    ImageUtil.saveBitmap(smallBitmap, bitMapNewPath);
                    headPath = bitMapNewPath;
                    icon.setImageBitmap(smallBitmap);
                    mRightTextView.setText("保存");
                }

            }
        }
    }

    /**
     * Set when the camera starts and restored in onCreate after recreation; onActivityResult reads
     * it.
     */
    private String takeCameraImagePath;

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.user_icon_rl:
                MobclickAgent.onEvent(this, "BTN_USER_EDIT_AVATAR");
                // Item index 0 starts the camera and 1 opens the album, matching the cases below.
                String[] items = new String[] { "相机拍照", "相册选择" };

                new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            // doTakeCamera returns the path the photo will be written to. It is
                            // kept so the camera result can find the file.
                            takeCameraImagePath = PhotoUitl.doTakeCamera(UserInfoEditActivity.this);
                            break;
                        case 1:
                            PhotoUitl.startToPhoto(UserInfoEditActivity.this);
                            break;
                        default:
                            break;
                        }

                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.user_type_rl:// 用户类型
                MobclickAgent.onEvent(this, "BTN_USER_EDIT_TYPE");
                final String[] usertpye = { "普通用户", "设计师" };

                new AlertDialog.Builder(this).setTitle("用户类型").setItems(usertpye, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        userjob.setText(usertpye[which].trim());

                        // Index 0 maps to type "1" and anything else to "2", the same codes
                        // initView turns back into labels.
                        if (which == 0) {
                            type = "1";
                        } else {
                            type = "2";
                        }
                        mRightTextView.setText("保存");

                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();

                break;
            case R.id.user_sex_rl:// 性别
                MobclickAgent.onEvent(this, "BTN_USER_EDIT_SEX");
                final String[] sexs = { "男", "女" };
                new AlertDialog.Builder(this).setTitle("性别选择").setItems(sexs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The chosen label itself becomes the submitted sex value.
                        sex = sexs[which];
                        usersex.setText(sex);

                        mRightTextView.setText("保存");
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.user_nickname_rl:// 昵称
                MobclickAgent.onEvent(this, "BTN_USER_EDIT_NICKNAME");
                intent.setClass(this, UserNicknameEditeActivity.class);
                // The current nickname prefills the edit screen; the answer comes back in
                // onActivityResult under REQUEST_CODE.
                intent.putExtra("nickname", userNickname.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.user_region_rl:// 地区
                MobclickAgent.onEvent(this, "BTN_USER_EDIT_AREA");
                // Must run before the pickers are set up, because they read city and mRegionList.
                readRaw_city();

                View view = LayoutInflater.from(this).inflate(R.layout.x_user_region_select, null);

                mNumberPicker1 = (NumberPicker) view.findViewById(R.id.select_region1);
                mNumberPicker2 = (NumberPicker) view.findViewById(R.id.select_region2);

                // A new picker's value is 0, so the second picker starts with the first city's
                // districts.
                mNumberPicker2.setDisplayedValues(mRegionList.get(mNumberPicker1.getValue()));
                mNumberPicker2.setMinValue(0);
                mNumberPicker2.setMaxValue(mRegionList.get(mNumberPicker1.getValue()).length - 1);

                mNumberPicker1.setDisplayedValues(city);
                mNumberPicker1.setMinValue(0);
                mNumberPicker1.setMaxValue(city.length - 1);

                mNumberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        int i = picker.getValue();
                        System.out.println("oldVal: " + oldVal + "   newVal:" + newVal);
                        String[] region = mRegionList.get(i);
                        final int len = region.length - 1;
                        // NumberPicker rejects a displayed-values array shorter than its range, so
                        // the order depends on growth. Going from 5 districts (max 4) to 8 (len
                        // 7), the longer array is set first and then max 7. Going from 8 to 3, max
                        // drops to 2 first, then the 3-name array is set.
                        if (len > mNumberPicker2.getMaxValue()) {

                            mNumberPicker2.setMinValue(0);
                            // Resets to the first district so the old index cannot point past the
                            // new list.
                            mNumberPicker2.setValue(0);
                            mNumberPicker2.setDisplayedValues(region);
                            mNumberPicker2.setMaxValue(len);

                        } else {
                            mNumberPicker2.setMinValue(0);
                            mNumberPicker2.setValue(0);
                            mNumberPicker2.setMaxValue(len);
                            mNumberPicker2.setDisplayedValues(region);
                        }

                    }
                });

                Dialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRightTextView.setText("保存");
                        // Stored as "city|district", the format initView turns into "city
                        // district" for display.
                        cityAddress = mNumberPicker1.getDisplayedValues()[mNumberPicker1.getValue()] + "|" + mNumberPicker2.getDisplayedValues()[mNumberPicker2.getValue()];

                        userRegion.setText(mNumberPicker1.getDisplayedValues()[mNumberPicker1.getValue()] + " " + mNumberPicker2.getDisplayedValues()[mNumberPicker2.getValue()]);// 城市区域添加

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setView(view).create();
                dialog.show();

                break;

            default:
                break;
        }// 完毕switch

    }

    /**
     * 解析软件城市信息
     */
    private void readRaw_city() {
        // Reads the bundled district data as UTF-8 text and parses it as JSON. If status is not
        // "1", city and mRegionList are left as they were.
        String res = CcFileUtil.readRawByName(this, R.raw.district_data, "UTF-8");
        CitysBean3 bean = CcJsonUtil.json2Bean(res, CitysBean3.class);
        if (bean.getStatus().equals("1")) {
            city = new String[bean.getData().getData().size()];
            for (int i = 0; i < bean.getData().getData().size(); i++) {
                city[i] = bean.getData().getData().get(i).name;
                // A new array for each city, appended so mRegionList lines up with city by index.
                region = new String[bean.getData().getData().get(i).subData.size()];
                for (int j = 0; j < bean.getData().getData().get(i).subData.size(); j++) {
                    region[j] = bean.getData().getData().get(i).getSubData().get(j).name;
                }
                mRegionList.add(region);
            }
        }
    }

    /**
     * 提交修改的内容
     */
    private void submitdata() {
        CcRequestParams params = new CcRequestParams();
        // 昵称 性别 用户类型 城市|地区 用户id token 头像
        params.put("username", username);
        params.put("sex", sex);
        params.put("status", type);
        params.put("address", cityAddress);
        // The user id and token come from shared preferences, so the request runs as the signed-in
        // user.
        params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
        params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));

        // Adds a file part only when a new avatar was saved this session.
        if (!headPath.equals("")) {
            params.put("head", new File(headPath));
        }
        mHttpUtil.post(ConstantUrl.EditUserInfo, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
                startProgressBar("上传中...");
            }

            @Override
            public void onFinish() {
                stopProgressBar();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToastView(UserInfoEditActivity.this, "修改信息失败");
                CcLog.e("", "onFailure" + content);

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e("", "onSuccess" + content);
                HeadBean bean = CcJsonUtil.json2Bean(content, HeadBean.class);
                if (bean.getStatus().equals("1")) {
                    // Clearing the path stops the next save from uploading the same avatar again,
                    // unless a new one is picked.
                    headPath = "";
                    showToastView(UserInfoEditActivity.this, "修改信息成功");
                    // Sets a flag on the application class that marks user info as changed.
                    XApplication.isRefreshUserInfoState = true;
                } else {

                    showToastView(UserInfoEditActivity.this, "修改信息失败");

                }

            }
        });

    }

    private void initView() {
        mTitleBar = getTitleBar();
        mTitleBar.setLogo(this, R.drawable.x_back_bg);
        mTitleBar.setTitleText(R.string.title_edit_info);
        mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(UserInfoEditActivity.this, "BTN_USER_EDIT_BACK");
                finish();
            }
        });

        View mRightView = LayoutInflater.from(this).inflate(R.layout.x_top_right_view, null);
        mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
        mRightTextView.setVisibility(View.VISIBLE);
        // A hint shows the label without counting as text, so until an edit sets real text, the
        // click handler sees an empty string and does not submit.
        mRightTextView.setHint("保存");

        // 只有修改过内容（文字不为空）时才提交
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CcStrUtil.isEmpty(mRightTextView.getText().toString())) {
                    submitdata();
                }
            }
        });

        mTitleBar.addRightView(mRightView);

        icon_rl = (RelativeLayout) findViewById(R.id.user_icon_rl);
        type_rl = (RelativeLayout) findViewById(R.id.user_type_rl);
        sex_rl = (RelativeLayout) findViewById(R.id.user_sex_rl);
        nickname_rl = (RelativeLayout) findViewById(R.id.user_nickname_rl);
        region_rl = (RelativeLayout) findViewById(R.id.user_region_rl);

        userNickname = (TextView) findViewById(R.id.user_nickname_value);
        usersex = (TextView) findViewById(R.id.user_sex_value);
        userRegion = (TextView) findViewById(R.id.region_value);

        mImageView = (ImageView) findViewById(R.id.imageView1);

        icon = (CircleImageView) findViewById(R.id.circleImageView1);
        userjob = (TextView) findViewById(R.id.job);

        icon_rl.setOnClickListener(this);
        type_rl.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
        nickname_rl.setOnClickListener(this);
        region_rl.setOnClickListener(this);

        UserInfoBean.UserInfoDataBean bean = getPassData();

        // An address stored as "city|district" is shown with a space instead of the bar.
        userNickname.setText(bean.getUsername());
        usersex.setText(bean.getSex());
        userRegion.setText(bean.getAddress().replace("|", " "));
        // Any type other than "1" is shown as the second label.
        if (bean.getType().equals("1")) {
            userjob.setText("普通用户");
        } else {
            userjob.setText("设计师");
        }

        // Seeding the fields means a save after editing one item still sends the other current
        // values.
        username = bean.getUsername();
        sex = bean.getSex();
        type = bean.getType();
        cityAddress = bean.getAddress();

        // Loads the avatar from the profile's head value into the circular view through the
        // inherited image loader.
        mImageLoader.displayImage(bean.getHead(), icon);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
