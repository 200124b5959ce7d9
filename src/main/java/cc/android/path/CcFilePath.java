/*
 * Builds app directories under the external storage root and creates them on each call. Each path
 * ends with a separator so a file name can be appended directly, for example <root>/lanromex/img/
 * plus the name.
 */
package cc.android.path;

import java.io.File;

import cc.android.utils.CcSDUtil;

/**
 * 应用在外部存储中的目录，路径以分隔符结尾
 */
public class CcFilePath {

	private static String dir(String name) {
		File dir = new File(CcSDUtil.getSDAbsolutePath() + File.separator + "lanromex" + File.separator + name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getPathImg() {
		return dir("img");
	}

	public static String getPathFile() {
		return dir("file");
	}
}
