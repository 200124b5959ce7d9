/*
 * Callback contract for CcHttpUtil posts: subclasses implement all four methods and get the status
 * code and body text, but no headers.
 */
package cc.android.http;

/**
 * 文本响应回调，均在主线程：onStart，然后 onSuccess 或 onFailure，最后 onFinish
 */
public abstract class CcStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);
}
