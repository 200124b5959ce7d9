/*
 * Caches server JSON in files named by key under the app's file folder: Save writes the text as
 * UTF-8 and replaces any earlier file with that key, and read gives the text back.
 */
package cc.lanromex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import cc.android.path.CcFilePath;
import cc.android.utils.CcFileUtil;
import cc.android.utils.CcLog;

/**
 * JSON 缓存：以文件名保存服务器返回的数据
 */
public class CacheJsonData {

	public static void Save(String key, String json) {
		try {
			FileOutputStream out = new FileOutputStream(new File(CcFilePath.getPathFile() + key));
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			CcLog.e("CacheJsonData", e.toString());
		}
	}

	/** 读取缓存，没有时为 "" */
	public static String read(String key) {
		// A missing file and a failed read both give "", which is also what an empty cached text
		// would give.
		File file = new File(CcFilePath.getPathFile() + key);
		if (!file.exists()) {
			return "";
		}
		try {
			return CcFileUtil.readStream(new FileInputStream(file), "UTF-8");
		} catch (IOException e) {
			CcLog.e("CacheJsonData", e.toString());
			return "";
		}
	}
}
