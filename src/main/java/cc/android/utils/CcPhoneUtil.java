/*
 * Validates 11-digit mobile numbers and opens the dialer with a number already filled in.
 */
package cc.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话号码
 */
public class CcPhoneUtil {

	/** 11 位手机号 */
	public static boolean isMobileNo(String mobile) {
		// The pattern needs a 1, then a digit from 3 to 9, then nine more digits. 13812345678
		// passes; 12812345678 and 1381234567 fail; null gives false.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 打开拨号界面 */
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a non-Activity context start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
