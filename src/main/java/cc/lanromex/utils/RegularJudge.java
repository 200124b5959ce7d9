package cc.lanromex.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegularJudge {

	/** 11 位手机号 */
	public static boolean isMobileNO(String mobiles) {
		// A 1, then a digit from 3 to 9, then nine more digits; null is false.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 邮箱 */
	public static boolean isEmail(String email) {
		// The domain needs at least one dot part after its first label, so "a@b" fails.
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
