/*
 * Starts the camera or the gallery for a result, each with its own request code for telling
 * results apart, and helps the caller turn a gallery uri into a file path and scale a bitmap.
 */
package cc.lanromex.utils;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;

import cc.android.path.CcFilePath;

/**
 * 拍照与相册选择
 */
public class PhotoUitl {

	public static final int REQUEST_CODE_PHOTO = 10101;
	public static final int REQUEST_CODE_CAMERA = 10102;

	/** 打开相机，照片写入返回的路径 */
	public static String doTakeCamera(Activity activity) {
		// The caller keeps the returned path, because the camera writes the photo to this file;
		// the millisecond stamp keeps names apart.
		String path = CcFilePath.getPathImg() + "camera_" + System.currentTimeMillis() + ".jpg";
		// 新系统默认拦截交给其他应用的 file:// 地址，这里放开后交给相机
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		return path;
	}

	/** 打开相册 */
	public static void startToPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
	}

	/** 相册所选图片的文件路径：只取路径一列，无结果时为 null */
	public static String imagePath(Context context, Uri uri) {
		// Reads only the DATA column; a null cursor or an empty result leaves the path null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 缩放到 w×h */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// Separate x and y factors stretch to exactly w×h without keeping the aspect: 200×100 to
		// 100×100 uses 0.5 and 1.
		matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
