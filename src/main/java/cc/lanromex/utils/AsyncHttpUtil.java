/*
 * Sends POST requests, file uploads included, through one client shared by all callers; its
 * 30-second timeout is set once when the class loads, and results go to each caller's own handler.
 */
package cc.lanromex.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步 HTTP（含文件上传），回调在发起请求的线程
 */
public class AsyncHttpUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(30 * 1000);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
