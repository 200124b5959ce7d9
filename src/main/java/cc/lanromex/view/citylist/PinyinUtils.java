/*
 * Finds the first letter of the trimmed string: a Latin letter is upper-cased, a two-byte GB2312
 * character is looked up by its code in STARTS, and anything else gives "#".
 */
package cc.lanromex.view.citylist;

import java.io.UnsupportedEncodingException;

/**
 * 取首字的拼音首字母（大写）。汉字按 GB2312 一级字库的拼音顺序查区间，其它字符为 "#"
 */
public class PinyinUtils {

	private static final PinyinUtils INSTANCE = new PinyinUtils();

	/** 各首字母在 GB2312 中的起始区位码，对应 LETTERS */
	private static final int[] STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static PinyinUtils getInstance() {
		return INSTANCE;
	}

	public String getAlpha(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase();
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				// Each byte less 160 gives a row and a column, and the code is row * 100 + column.
				int code = ((b[0] & 0xFF) - 160) * 100 + (b[1] & 0xFF) - 160;
				// Slot i covers [STARTS[i], STARTS[i+1]); STARTS has one more entry than LETTERS
				// so the last slot has an upper bound. e.g. 1700 lies in [1637, 1833) and gives
				// "B"; codes below 1601 or from 5590 up give "#".
				for (int i = LETTERS.length() - 1; i >= 0; i--) {
					if (code >= STARTS[i] && code < STARTS[i + 1]) {
						return String.valueOf(LETTERS.charAt(i));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			// 不支持时按其它字符处理
		}
		return "#";
	}
}
