/*
 * Static helpers for updates. setApkRoot must run before checkAvailableStorage or installAPK,
 * because both build paths from APK_ROOT.
 */
package cc.lanromex.util.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cc.android.utils.CcSDUtil;
import cc.lanromex.service.UpdateService;

/**
 * 版本更新：下载目录、文件名、空间检查、安装与启动下载服务
 */
public class UpdateUtils {

	/** 下载目录，以分隔符结尾 */
	public static String APK_ROOT;
	/** 正在下载更新 */
	public static boolean isUpdate = false;

	public static void setApkRoot(Context context, String dirName) {
		File dir = new File(CcSDUtil.getSDAbsolutePath() + File.separator + "lanromex" + File.separator + dirName);
		dir.mkdirs();
		APK_ROOT = dir.getAbsolutePath() + File.separator;
	}

	/** 地址最后一段作为文件名 */
	public static String getFileNameFromUrl(String url) {
		// When there is no '/', the whole string is returned, and any query part stays in the
		// name.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** 下载目录至少有 10MB 可用 */
	public static boolean checkAvailableStorage(Context context) {
		return new File(APK_ROOT).getUsableSpace() > 10L * 1024 * 1024;
	}

	/**
	 * For example, 512 gives "512B", 1536 gives "1.5KB" and 3145728 gives "3.0MB"; the decimal
	 * mark follows the default locale.
	 */
	public static String size(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return String.format("%.1fKB", bytes / 1024f);
		}
		return String.format("%.1fMB", bytes / 1024f / 1024f);
	}

	/** 交给系统安装器 */
	public static void installAPK(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the same file-name rule as DownloadTask, so the url must be the one whose file was
		// downloaded into APK_ROOT.
		intent.setDataAndType(Uri.fromFile(new File(APK_ROOT + getFileNameFromUrl(url))),
				"application/vnd.android.package-archive");
		// A context that is not an Activity needs this flag to start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 启动下载服务，下载中不重复启动 */
	public static void startUpdateServer(Context context, String url) {
		if (!isUpdate) {
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra("Url", url);
			context.startService(intent);
		}
	}
}
