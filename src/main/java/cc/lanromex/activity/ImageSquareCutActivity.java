/*
 * Lets the user take a photo or pick one from the gallery, shows it scaled to screen width in a
 * ClipImageLayout for square cropping, then saves the crop as a PNG and opens TagLabelActivity
 * with its path. The chooser dialog from showSelect starts the camera or picker, and
 * onActivityResult loads the returned bitmap and passes it through releaseBitmap, which sizes it
 * with adjustScreenSize and puts it in the clip view. The save button runs clip, saveBitmap and
 * then navigation in that order. The fields resultBimtap, zoomwidth, zoomheight and bili carry
 * state between these steps.
 */
package cc.lanromex.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cc.android.path.CcFilePath;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.utils.ClipImageLayout;
import cc.lanromex.utils.ImageUtil;
import cc.lanromex.utils.PhotoUitl;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * @category 图片选择编辑
 */
public class ImageSquareCutActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Read once when the class loads. Camera results are read back from SAVEPATH + "/image.jpg",
	 * so this must resolve to the same directory that doTakePhotoToFile gets from
	 * CcFilePath.getPathImg().
	 */
	private static final String SAVEPATH = CcFilePath.getPathImg();
	/**
	 * Request code for the plain camera intent started by doTakePhoto, whose result comes back as
	 * a thumbnail in the "data" extra.
	 */
	private static final int CAMERA_WITH_DATA = 1000;
	private static final int PHOTO_PICKED_WITH_DATA = 3311;
	private Button btnChooseImg;						//选择图片按钮
	private Button btnSaveBitmap;						//保存的按钮
	private ImageButton btnCancel;						//取消的按钮

	/**
	 * Not read or written anywhere else in this class.
	 */
	private String IMGPath = "";

	private Bitmap resultBimtap;
	private Bitmap newBitmap;

	private ClipImageLayout mClipImageLayout;
	private CcTitleBar mTitleBar;
	/**
	 * Set once in initView to the screen width in pixels; every loaded image is scaled to this
	 * width.
	 */
	private int zoomwidth;
	/**
	 * Recomputed by adjustScreenSize for each image so that the aspect ratio is kept at width
	 * zoomwidth.
	 */
	private int zoomheight;

	private Bitmap cutBitmap;
	private float bili;
	private String myPhotoPath;
	private File PHOTO_DIR;
	/**
	 * Request code for doTakePhotoToFile. It is not a case of the switch in onActivityResult and
	 * is handled by the separate if after it.
	 */
	private int PHOTO_WITH_CAMERA = 1223;

	private int titleBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_image_square);

		System.gc();

		// initView must run before showSelect so that zoomwidth and the clip view are ready when a
		// result arrives.
		initView();
		// 打开界面后自动弹出选择图片方式
		showSelect();

	}

	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setVisibility(View.GONE);

		btnChooseImg = (Button) findViewById(R.id.btnChooseImg);
		btnSaveBitmap = (Button) findViewById(R.id.BTN_ADD_PIC_CAMERA_OK);
		btnCancel = (ImageButton) findViewById(R.id.BTN_ADD_PIC_CAMERA_CLOSE);

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.mclip_image);
		// 获取手机屏幕宽度
		zoomwidth = getDisplayMetrics(ImageSquareCutActivity.this).widthPixels; //获取设备屏幕宽

		//点击取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(ImageSquareCutActivity.this, "BTN_ADD_PIC_CAMERA_CLOSE");

				finish();
			}
		});

		// 点击保存按钮
		btnSaveBitmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A drawable exists only after releaseBitmap has loaded an image, so this blocks
				// saving before anything was chosen.
				if (mClipImageLayout.getImageDrawable() != null) {
					MobclickAgent.onEvent(ImageSquareCutActivity.this, "BTN_ADD_PIC_CAMERA_OK");
					boolean isAvailable = checkSDCard();
					if (!isAvailable) {
						Toast.makeText(ImageSquareCutActivity.this, "SD卡不可用", Toast.LENGTH_LONG).show();
					} else {
						// The clip result is handed to saveBitmap, which recycles it in its
						// finally block, so cutBitmap cannot be drawn again after saving.
						cutBitmap = mClipImageLayout.clip();
						String saveName = "crop_image";
						if (cutBitmap == null) {
							Toast.makeText(ImageSquareCutActivity.this, "cutBitmap为空", Toast.LENGTH_LONG).show();
						} else {
							try {
								saveBitmap(saveName, cutBitmap);
							} catch (IOException e) {
								e.printStackTrace();
								showToastView(ImageSquareCutActivity.this, "图片保存失败");
								return;
							}
							// Reached only when saveBitmap did not throw.
							String mpath = SAVEPATH + File.separator + saveName + ".png";
							// Passes the path under the "PATH" extra, which LabelDesActivity reads
							// as a local file path.
							intentActivity(ImageSquareCutActivity.this, TagLabelActivity.class, true, "PATH", mpath);

						}
					}
				} else {
					showToastView(ImageSquareCutActivity.this, "请选择图片");
				}
			}
		});
		btnChooseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelect();

			}
		});

	}

	//缩放图片并显示到裁剪控件
	private void releaseBitmap(Bitmap mbp) {
		// The view is cleared before the new bitmap is scaled, so the old image is no longer held
		// by the view while the new one is built.
		mClipImageLayout.setImageBitMap(null);
		// Must run before zoomBitmap because it sets zoomheight from this bitmap; mbp must not be
		// null here.
		adjustScreenSize(mbp);
		newBitmap = PhotoUitl.zoomBitmap(mbp, zoomwidth, zoomheight);
		// 使用软引用加载图片,防止oom
		SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(newBitmap);
		// The newBitmap field still holds a strong reference, so get() returns that same bitmap
		// here.
		mClipImageLayout.setImageBitMap(softRef.get());
		System.gc();
	}

	// 显示选择方式
	private void showSelect() {
		System.gc();
		final CharSequence[] items = { "拍照", "从相册上传", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// item is the index into items: 0 starts the full-size camera capture to a file, 1
				// starts the gallery picker, and 2 only logs an event while the dialog closes.
				switch (item) {
				case 0: // 拍照
					doTakePhotoToFile();
					MobclickAgent.onEvent(ImageSquareCutActivity.this, "BTN_ADD_PIC_CAMERA_RETRY");
					break;
				case 1:
					doSelectImageFromLoacal();
					MobclickAgent.onEvent(ImageSquareCutActivity.this, "BTN_ADD_PIC_GALLERY_RETRY");
					break;
				case 2:
					MobclickAgent.onEvent(ImageSquareCutActivity.this, "BTN_ADD_PIC_GALLERY_CLOSE");
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 检查当前SD卡是否可用
	 * 
	 * @return 返回一个布尔值，说明当前sd卡是否可用
	 */
	public boolean checkSDCard() {
		// Both saving and loading check this state; when the media is not mounted they skip their
		// work.
		String flag = Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
			return true; // 如果可用的话，返回true
		} else {
			return false;
		}
	}

	/**
	 * @param sourceBitmap
	 *            待剪裁的图片
	 * @param clipBitmap
	 *            剪裁的范围图
	 * @return 剪裁之后的图片
	 */
	public Bitmap getCutBitmap(Bitmap sourceBitmap, Bitmap clipBitmap, int startX, int startY) {
		// The crop takes the clip bitmap's size, starting at (startX, startY) in the source;
		// Bitmap.createBitmap throws IllegalArgumentException if that region goes past the source
		// bounds.
		int sWidth = clipBitmap.getWidth();
		int sHeight = clipBitmap.getHeight();
		// 生成剪裁后的图片
		return Bitmap.createBitmap(sourceBitmap, startX, startY, sWidth, sHeight, null, false);
	}

	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Catching ActivityNotFoundException keeps the screen open when no camera app is
			// installed.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void doSelectImageFromLoacal() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result skips all branches, so the current image and button text
		// stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照直接返回的缩略图
			case CAMERA_WITH_DATA:
				// Only a small thumbnail comes back in the "data" extra, not the full-size photo.
				resultBimtap = (Bitmap) data.getExtras().get("data");

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					releaseBitmap(resultBimtap);
				}

				break;

			case PHOTO_PICKED_WITH_DATA:
				// 如果是从相册选择
				if (resultBimtap != null && !resultBimtap.isRecycled()) {
					resultBimtap.recycle();
				}
				Uri selectedImageUri = data.getData();

				// The file path is passed to getBitmapFromPath. Without one nothing is loaded.
				String strRingPath = PhotoUitl.imagePath(this, selectedImageUri);

				if (selectedImageUri != null && strRingPath != null) {

					// Decodes the file with 720 and 720 as the size arguments, before
					// releaseBitmap scales the result to screen width.
					resultBimtap = ImageUtil.getBitmapFromPath(strRingPath, 720, 720, ImageSquareCutActivity.this);

					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						releaseBitmap(resultBimtap);
					} else {
						Log.v("TestFile", "SD卡不可用");
						// This break also skips the button label change below.
						break;
					}
				}
				// Runs even when no path could be resolved, so the label changes although no new
				// image was loaded.
				btnChooseImg.setText("重选");
				break;

			}
			if (requestCode == PHOTO_WITH_CAMERA) {
				if (resultCode == RESULT_OK) {
					// 查询指定路径的照片
					Bitmap bitmap = ImageUtil.getBitmapFromPath(SAVEPATH + "/image.jpg", 0, 0, this);
					releaseBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param saveName
	 * @param bitmap
	 * @throws IOException
	 */
	public void saveBitmap(String saveName, Bitmap bitmap) throws IOException {
		// When the media is not mounted, the method returns without throwing, so the caller still
		// goes on to TagLabelActivity.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(SAVEPATH);
			Log.d("文件夹路径", SAVEPATH);
			if (!file.exists()) {
				// mkdir creates only the last directory level; it does nothing if a parent is
				// missing.
				file.mkdir();
			}
			// The file name is joined to SAVEPATH without a separator, while the path sent from
			// the save button inserts File.separator.
			file = new File(SAVEPATH + saveName + ".png");
			Log.d("图片路径和名称", SAVEPATH + saveName + ".png");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// An exception from opening or compressing is only logged here, but an IOException
				// from flush or close in the finally block reaches the caller.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// out is null when the file could not be opened.
				if (out != null) {
					out.flush();
					out.close();
				}
				bitmap.recycle();
			}
		}
	}

	/** 拍照获取图片 */
	private void doTakePhotoToFile() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		myPhotoPath = CcFilePath.getPathImg();
		PHOTO_DIR = new File(myPhotoPath, "image.jpg");
		// The camera writes the full-size JPEG to this file, and the result is read back from
		// SAVEPATH + "/image.jpg" in onActivityResult.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PHOTO_DIR));

		startActivityForResult(intent, PHOTO_WITH_CAMERA);
	}

	/**
	 * @param path
	 *            保存到sdcard中的目录，不存在时会创建
	 * @param photoName
	 *            图片名称，包括后缀名
	 * @param photoBitmap
	 *            要保存的图片
	 */
	public void savePhotoToSDCard(String path, String photoName, Bitmap photoBitmap) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(path);
			if (!dir.exists()) {
				// Unlike saveBitmap, mkdirs also creates any missing parent directories.
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				// A null bitmap leaves an empty file behind, because the stream has already
				// created it.
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (FileNotFoundException e) {
				// Removes a file that may be partly written, so no broken image is left behind.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics tDisplayMetrics;
		Resources tResources;
		if (context == null) {
			// With no context, the system resources give the default display metrics.
			tResources = Resources.getSystem();
		} else {
			tResources = context.getResources();
		}
		tDisplayMetrics = tResources.getDisplayMetrics();
		return tDisplayMetrics;
	}

	/**
	 * 给定的屏幕信息 跟屏幕大小计算及缩放比例
	 * 
	 * @param b
	 *            要压缩的图片
	 */
	public void adjustScreenSize(Bitmap b) {
		// Ratio of the image width to the screen width, e.g. a 1440-pixel-wide image on a
		// 720-pixel screen gives 2.0.
		bili = (float) b.getWidth() / (float) zoomwidth;//求出宽的比例

		// Dividing the height by the same ratio keeps the aspect ratio, e.g. a height of 2560 with
		// ratio 2.0 gives zoomheight 1280.
		zoomheight = (int) ((float) b.getHeight() / bili);//根据宽比例，得出长比例。

		//TODO 有可能压缩的高度依然大于需要显示的区域高度
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses TAG, so each onPageStart here pairs with an onPageEnd of the same
		// name in onPause.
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
