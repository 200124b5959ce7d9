/*
 * Logs errors through Log.e, where String.valueOf turns a null message into the text "null".
 */
package cc.android.utils;

import android.util.Log;

/**
 * 日志
 */
public class CcLog {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
