/*
 * Converts JSON to objects with one shared Gson instance, logging the error and returning null
 * when parsing throws.
 */
package cc.android.utils;

import com.google.gson.Gson;

/**
 * JSON 转换
 */
public class CcJsonUtil {

	private static final Gson GSON = new Gson();

	/** JSON 转成对象，内容有误时返回 null */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			CcLog.e("CcJsonUtil", "json2Bean: " + e.getMessage());
			return null;
		}
	}
}
