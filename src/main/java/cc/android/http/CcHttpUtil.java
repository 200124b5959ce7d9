/*
 * Sends form POST requests through one AsyncHttpClient per instance and turns its text responses
 * into CcStringHttpResponseListener calls. Each post wraps the caller's listener in a new
 * TextHttpResponseHandler that passes start, finish, success and failure through and drops the
 * response headers.
 */
package cc.android.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * HTTP 工具：POST 请求，回调在主线程
 */
public class CcHttpUtil {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public CcHttpUtil() {
		// 20 * 1000 ms gives a 20 second timeout, set once here for every request this instance
		// sends.
		client.setTimeout(20 * 1000);
	}

	public void post(String url, CcStringHttpResponseListener listener) {
		// An empty RequestParams means the POST carries no form fields.
		client.post(url, new RequestParams(), handler(listener));
	}

	public void post(String url, CcRequestParams params, CcStringHttpResponseListener listener) {
		client.post(url, params.getRequestParams(), handler(listener));
	}

	/**
	 * The listener must not be null, because each callback below calls it directly.
	 */
	private TextHttpResponseHandler handler(final CcStringHttpResponseListener listener) {
		return new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				listener.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				listener.onFailure(statusCode, content, error);
			}
		};
	}
}
