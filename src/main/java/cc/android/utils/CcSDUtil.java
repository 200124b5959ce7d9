/*
 * Reports whether external storage is mounted and gives its root path, which CcFilePath builds on.
 */
package cc.android.utils;

import android.os.Environment;

/**
 * 外部存储
 */
public class CcSDUtil {

	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDAbsolutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
