/*
 * Receives the outcome of one HTTP request: a start notice, then timeout, 404, success with the
 * response body, an exception, no network or error, plus a result call.
 */
package com.synero.tools.net;

/**
 * HttpManager的回调, 全部在主线程执行. tag为setTag或doGet传入的对象.
 */
public interface OnHttpClientListener {

	public void onHttpClientStart(String url, Object tag);

	public void onHttpClientTimeOut(String url, Object tag);

	public void onHttpClient404(String url, Object tag);

	public void onHttpClientSuccess(String url, Object tag, String result);

	public void onHttpclientExeception(String url, Object tag);

	public void onNoNetwork(String url, Object tag);

	public void onError(String url, Object tag);

	public void onResult(String url, Object tag);
}
