/*
 * Null-or-blank test for strings, where "  " counts as empty.
 */
package cc.android.utils;

/**
 * 字符串工具
 */
public class CcStrUtil {

	/** null 或只含空白时为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
