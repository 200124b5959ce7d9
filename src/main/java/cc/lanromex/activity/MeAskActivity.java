/*
 * Lets the user write a question, attach up to four pictures from the camera or the album, and
 * post it all to the ask endpoint. Tapping one of four image slots stores the slot number in
 * imageLocation and opens a camera/album chooser. onActivityResult then decodes the picture, shows
 * it in that slot, writes a compressed PNG named after the slot into a working folder and records
 * that file in files. The title-bar submit text appears once the question is non-empty; it calls
 * SbmitContent, which sends the text, user id, token and each file in files as one POST. A
 * successful post opens the question-and-answer screen and finishes this one.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.path.CcFilePath;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.application.XApplication;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.utils.AsyncHttpUtil;
import cc.lanromex.utils.GetCenter;
import cc.lanromex.utils.ImageUtil;
import cc.lanromex.utils.PathPair;
import cc.lanromex.utils.PhotoUitl;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

//我要问
@SuppressLint("ResourceAsColor")
public class MeAskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Simple class name, used as the log tag and as the page name for Umeng page start/end
     * tracking.
     */
    private final String TAG = getClass().getSimpleName();

    private CcTitleBar mTitleBar;
    private EditText ask_text;
    private TextView ask_textlengh;

    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;

    /**
     * Slot 1 to 4 of the image view last tapped, or -1 until one is tapped. The result handler
     * reads it to pick both the view and the file name, so it must stay unchanged between opening
     * the chooser and the result arriving.
     */
    private int imageLocation = -1;
    private PathPair mPathPair = new PathPair();
    private int num = 200;
    /**
     * Current length of the question text, refreshed in afterTextChanged and shown in the counter.
     */
    private int number;
    private String headPath;
    /**
     * Path returned by PhotoUitl.doTakeCamera for the pending camera shot; with the empty default,
     * a camera result that arrives without a stored path returns early.
     */
    private String takeCameraImagePath = "";
    private File pathImg;
    private File file1;
    private File file2;
    private File file3;
    private File file4;
    /**
     * Files sent with the question, in the order their slots were last filled; fileHandle drops an
     * older entry for the same path before adding the new one.
     */
    private List<File> files = new ArrayList<>();

    /**
     * Working folder for the compressed pictures, created in onCreate. Each slot writes
     * askimage<slot>.png here, so picking again for a slot overwrites its earlier file.
     */
    private String ShortTimeFilePath = CcFilePath.getPathImg() + "我要问" + File.separator;
    private List<Bitmap> bitmapsList = new ArrayList<Bitmap>();

    /**
     * Entries keyed "bitMapNewPath" and "bitmap", read by bitmapCompressThread; the list is
     * created empty in onCreate.
     */
    private List<Map<String, Object>> listBitMap = null;
    private static final int REQ_CODE_ALBUM = 0x01;

    /**
     * Message codes for handler: START shows a progress bar and starts bitmapCompressThread,
     * START_THREAD swaps the progress text and submits, and STOP hides the progress bar.
     */
    private int START = 12;
    private int START_THREAD = 13;
    private int STOP = 14;

    /**
     * Bound to the thread that created the activity, so the worker thread can hand control back
     * here before any progress-bar or upload call.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START) {
                startProgressBar("压缩图片...");
                new bitmapCompressThread().start();
            } else if (msg.what == START_THREAD) {
                stopProgressBar();
                startProgressBar("上传中...");
                SbmitContent();
            } else if (msg.what == STOP) {
                stopProgressBar();
            }
        }

    };

    /**
     * Plain handler on the creating thread's looper; displayBitmap posts its callback through it
     * so imageLoad runs there rather than on the worker.
     */
    Handler handler2 = new Handler();

    /**
     * Rebuilds files from the paths stored in listBitMap, one File per entry in list order, then
     * sends START_THREAD so the upload starts on the handler's thread.
     */
    class bitmapCompressThread extends Thread {
        public void run() {
            // Cleared first so entries from an earlier run are not sent twice.
            files.clear();
            for (int i = 0; i < listBitMap.size(); i++) {
                String bitMapNewPath = (String) listBitMap.get(i).get("bitMapNewPath");
                Bitmap bitmap = (Bitmap) listBitMap.get(i).get("bitmap");
                CcLog.e("", "listBitMap.get(i).get(bitMapNewPath):  " + listBitMap.get(i).get("bitMapNewPath"));
                File file = new File(bitMapNewPath);
                files.add(file);


            }
            CcLog.e("压缩", "压缩ok");
            handler.sendEmptyMessage(START_THREAD);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCcContentView(R.layout.x_me_ask);
        initView();
        // The folder must exist before showImage writes into it.
        pathImg = new File(ShortTimeFilePath);
        if (!pathImg.exists()) {
            pathImg.mkdirs();
        }
        listBitMap = new ArrayList<Map<String, Object>>();
    }

    private void initView() {
        mTitleBar = getTitleBar();
        // The back logo logs a Umeng event and closes the screen without submitting.
        mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(MeAskActivity.this, "BTN_ADD_ASK_BACK");
                finish();
            }
        });

        ask_text = (EditText) findViewById(R.id.me_ask_asktext);
        ask_textlengh = (TextView) findViewById(R.id.ask_textlenght);
        // Starts the counter at zero; afterTextChanged rewrites it on each edit.
        ask_textlengh.setText("0/200");
        mImageView1 = (ImageView) findViewById(R.id.ask_image1);
        mImageView1.setOnClickListener(this);
        mImageView2 = (ImageView) findViewById(R.id.ask_image2);
        mImageView2.setOnClickListener(this);
        mImageView3 = (ImageView) findViewById(R.id.ask_image3);
        mImageView3.setOnClickListener(this);
        mImageView4 = (ImageView) findViewById(R.id.ask_image4);
        mImageView4.setOnClickListener(this);
        mTitleBar.setLogo(MeAskActivity.this, R.drawable.x_back_bg);
        mTitleBar.setTitleText(R.string.title_me_ask);
        // 获取appbar上的布局并进行初始化赋值
        View mRightView = LayoutInflater.from(this).inflate(R.layout.x_top_right_view, null);
        final TextView mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
        mRightTextView.setVisibility(View.VISIBLE);
        // The label is set only as a hint; its visible text is filled in once the question has
        // content, so an empty question shows just the hint.
        mRightTextView.setHint(R.string.top_submit);

        ask_text.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                temp = s;
                System.out.println("s=" + s);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Each edit recomputes the length from the whole editable; typing "abc" gives 3,
                // and the counter reads "3/200".
                number = editable.length();


                if (number == 0) {
                    // Clearing the text blanks the submit label and makes the view unclickable.
                    mRightTextView.setText(null);
                    mRightTextView.setClickable(false);
                }
                if (number > 0) {
                    mRightTextView.setText(R.string.top_submit);
                    // A fresh listener is set on each non-empty edit; setOnClickListener also
                    // makes the view clickable again after an earlier empty state.
                    mRightTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(MeAskActivity.this, "BTN_ADD_ASK_SUBMIT");
                            SbmitContent();

                        }
                    });
                }
                ask_textlengh.setText(number + "/200");
            }


        });


        mTitleBar.addRightView(mRightView);//添加到右侧标题栏

    }

    @Override
    public void onClickEvent(View view) {
        super.onClickEvent(view);

    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this, "BTN_ADD_ASK_ADD_PIC");
        // The Umeng event fires for any click, but only the four slot ids set imageLocation and
        // open the chooser.
        int id = v.getId();
        switch (id) {
            case R.id.ask_image1:
                imageLocation = 1;
                showSelect();
                break;
            case R.id.ask_image2:
                imageLocation = 2;
                showSelect();
                break;
            case R.id.ask_image3:
                imageLocation = 3;
                showSelect();
                break;
            case R.id.ask_image4:
                imageLocation = 4;
                showSelect();
                break;
        }
    }

    //获取图片
    public void showSelect() {
        // Index 0 is the camera and index 1 is the album; the click handler below switches on that
        // index.
        String[] items = new String[]{"相机拍照", "相册选择"};

        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera result carries no path, so the path returned here is kept for
                        // onActivityResult.
                        takeCameraImagePath = PhotoUitl.doTakeCamera(MeAskActivity.this);
                        break;
                    case 1:
                        Intent intent = GetCenter.getAlbumIntent();
                        startActivityForResult(intent, REQ_CODE_ALBUM);
                        break;
                }
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    //获取到图片处理后显示在控件上
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the slot and files unchanged.
        if (resultCode == RESULT_OK) {
            Uri selectedImageUri = null;
            switch (requestCode) {
                case REQ_CODE_ALBUM:
                    if (data != null) {
                        selectedImageUri = data.getData();
                        // Album result: the URI is first resolved to a file path, and an empty
                        // path ends handling with nothing shown.
                        String path = Uri2Path(selectedImageUri);
                        if (CcStrUtil.isEmpty(path)) {
                            return;
                        }
                        // Decoded with 500 and 500 passed as size arguments. The soft reference is
                        // read back at once, and showImage ignores a null bitmap.
                        Bitmap smallBitmap = ImageUtil.getBitmapFromPath(path, 500, 500, null);
                        SoftReference<Bitmap> softBit = new SoftReference<Bitmap>(smallBitmap);
                        // For slot 3 this gives ShortTimeFilePath + "askimage3.png".
                        String bitMapNewPath = ShortTimeFilePath + "askimage" + imageLocation + ".png";
                        try {
                            showImage(softBit.get(), bitMapNewPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case PhotoUitl.REQUEST_CODE_CAMERA:
                    if (CcStrUtil.isEmpty(takeCameraImagePath)) {
                        return;
                    }
                    // Camera result: the same decode and save steps as the album case, using the
                    // path stored when the camera was opened.
                    headPath = takeCameraImagePath;
                    Bitmap smallBitmap = ImageUtil.getBitmapFromPath(takeCameraImagePath, 500, 500, null);
                    SoftReference<Bitmap> softBit = new SoftReference<Bitmap>(smallBitmap);
                    String bitMapNewPath = ShortTimeFilePath + "askimage" + imageLocation + ".png";
                    try {
                        showImage(softBit.get(), bitMapNewPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Shows the bitmap in the slot chosen by imageLocation, writes a compressed copy to
     * bitMapNewPath through ImageUtil.imageZoom with 40.0, and registers the file. An
     * imageLocation outside 1 to 4 does nothing.
     */
    private void showImage(Bitmap newBitmap, String bitMapNewPath) throws IOException {
        if (null == newBitmap) {
            return;
        }
        switch (imageLocation) {
            case 1:
                mImageView1.setImageBitmap(newBitmap);
                // A mutable ARGB_8888 copy is passed, so the bitmap shown in the view is not the
                // one handed to imageZoom.
                ImageUtil.imageZoom(newBitmap.copy(Bitmap.Config.ARGB_8888, true), bitMapNewPath, 40.0);
                file1 = new File(bitMapNewPath);
                fileHandle(file1, bitMapNewPath);
                break;

            case 2:
                mImageView2.setImageBitmap(newBitmap);
                ImageUtil.imageZoom(newBitmap.copy(Bitmap.Config.ARGB_8888, true), bitMapNewPath, 40.0);
                file2 = new File(bitMapNewPath);
                fileHandle(file2, bitMapNewPath);
                break;
            case 3:
                mImageView3.setImageBitmap(newBitmap);
                ImageUtil.imageZoom(newBitmap.copy(Bitmap.Config.ARGB_8888, true), bitMapNewPath, 40.0);
                file3 = new File(bitMapNewPath);
                fileHandle(file3, bitMapNewPath);
                break;
            case 4:
                mImageView4.setImageBitmap(newBitmap);
                ImageUtil.imageZoom(newBitmap.copy(Bitmap.Config.ARGB_8888, true), bitMapNewPath, 40.0);
                file4 = new File(bitMapNewPath);
                fileHandle(file4, bitMapNewPath);
                break;
        }
    }

    /**
     * File equality compares paths, so an entry for the same slot path is removed and re-added at
     * the end. For example, filling slots 1 and 2 and then picking 1 again leaves files as
     * [askimage2, askimage1].
     */
    private void fileHandle(File file, String path) {
        if (this.files.contains(file)) {
            files.remove(file);
        }
        File file1 = new File(path);
        this.files.add(file1);


    }

    /**
     * Maps a slot number to its view; any value other than 2, 3 or 4 yields the first view.
     */
    private ImageView getImageView(int location) {
        return location == 1 ? mImageView1 : location == 2 ? mImageView2 : location == 3 ? mImageView3 : location == 4 ? mImageView4 : mImageView1;
    }

    //点击发布按钮
    private void SbmitContent() {
        // Empty text shows a toast and sends nothing.
        if (!CcStrUtil.isEmpty(ask_text.getText().toString())) {

            startProgressBar("上传中...");
            //上传图片
            RequestParams params = new RequestParams();

            // User id and token come from shared preferences, and the question text is trimmed
            // before it is sent.
            params.put("user_id", getSharedPreferences(ConstantSP.SP_KEY_UserId));
            params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
            params.put("rcomment", ask_text.getText().toString().trim());
            // The first file goes under "image" and the rest under "image" plus their index, so
            // three files give image, image1 and image2. A file that can't be opened is logged and
            // left out, while the rest are still sent.
            for (int i = 0; i < files.size(); i++) {
                if (i == 0) {
                    try {
                        params.put("image", files.get(i));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        params.put("image" + i, files.get(i));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            String urlString = ConstantUrl.AddAsk;
            AsyncHttpUtil.post(urlString, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    CcLog.e(TAG, "post_file   AsyncHttpUtil  onSuccess: " + new String(responseBody));
                    stopProgressBar();
                    // On success the response body is only logged; the next screen opens,
                    // XApplication.refreshState is set true and this activity finishes.
                    intentActivity(MeAskActivity.this, AskAnswerActivity.class);//跳转到问答页面
                    XApplication.refreshState = true;
                    MeAskActivity.this.finish();
                    System.gc();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the progress bar is hidden and the error is logged; the activity
                    // stays open with its text, pictures and submit listener intact.
                    stopProgressBar();
                    CcLog.e(TAG, "post_file   AsyncHttpUtil  onFailure: " + error.toString());
                }
            });
        } else {
            showToastView(this, "输入内容不得为空");
        }
    }

    /**
     * Adds the saved file only when the view's tag still equals the path, that is, when the view
     * was not retagged for another picture while saving ran. params[0] is that path.
     */
    ImageCallback callback = new ImageCallback() {
        @Override
        public void imageLoad(ImageView iv, Bitmap bmp, Object... params) {
            String url = (String) params[0];
            if (iv == null || bmp == null) {
                Log.e(TAG, "callback, bmp null");
            } else {
                if (url != null && url.equals((String) iv.getTag())) {
                    Log.e(TAG, "callback,压缩和保存都   OK: " + url);
                    File file = new File(url);
                    files.add(file);
                } else {
                    Log.e(TAG, "callback, bmp not match");
                }
            }
        }
    };

    /**
     * Decodes only the bounds first, then finds the smallest power of two that brings both sides
     * to 1000 or less. For example, 4000x3000 tries shifts 0, 1 and 2; at 2 the sides are 1000 and
     * 750, so inSampleSize is 4. If the bounds decode fails, both sizes are -1, and the loop stops
     * at once with a sample size of 1.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        while (true) {
            if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                break;
            }
            i++;
        }
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        // The bounds pass consumed the first stream, so the file was reopened just above; the full
        // decode now uses 2 to the power i with bounds-only off.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * Tags the view with the target path, then saves and processes the bitmap on a new thread.
     * Afterwards it posts the callback to handler2 with the path as its only extra argument, which
     * ImageCallback reads as params[0].
     */
    public void displayBitmap(final Bitmap bitmap, final String bitMapNewPath,
                              final ImageView iv, final ImageCallback callback) {
        new Thread() {
            @Override
            public void run() {

                iv.setTag(bitMapNewPath);
                ImageUtil.saveBitmap(bitmap, bitMapNewPath);
                ImageUtil.createImageByPath(bitMapNewPath);
                if (callback != null) {
                    handler2.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoad(iv, bitmap, bitMapNewPath);
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Receives the view, the bitmap and extra values once a save finishes.
     */
    public interface ImageCallback {
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }


    //转换URi
    public String Uri2Path(Uri uri) {
        // The picked image's file path, or null, which the caller treats as no path.
        return PhotoUitl.imagePath(this, uri);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start/end and session resume/pause are paired across onResume and onPause, so Umeng
        // times each visit to this screen.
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
