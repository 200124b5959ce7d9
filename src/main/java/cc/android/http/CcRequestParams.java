/*
 * Collects text and file fields in one RequestParams, which only CcHttpUtil in the same package
 * reads through getRequestParams.
 */
package cc.android.http;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 请求参数：文本与文件，含文件时以 multipart 提交
 */
public class CcRequestParams {

	private final RequestParams params = new RequestParams();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, File file) {
		try {
			params.put(key, file);
		} catch (FileNotFoundException e) {
			// The checked FileNotFoundException is rethrown unchecked, so a missing file fails at
			// put time and callers need no catch block.
			throw new IllegalArgumentException(e);
		}
	}

	RequestParams getRequestParams() {
		return params;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
