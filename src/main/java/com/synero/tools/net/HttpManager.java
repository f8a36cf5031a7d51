/*
 * Sends GET or POST requests on a background thread and reports each outcome as callbacks on the
 * thread that started the request. Setters fill shared fields such as URL, params, cookie,
 * encoding, save path and target view. doGet or doPost then builds a fresh ResultHandler and a
 * RequestThread, and the thread reads cookie, encoding, savePath, processor and targetView from
 * this instance while it runs. RequestThread turns the response or failure into IWhat codes sent
 * through the handler. ResultHandler maps each code to listener calls, debug toasts, log lines and
 * the loading dialog.
 */
package com.synero.tools.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.synero.tools.common.IWhat;
import com.synero.tools.exception.HttpMethodException;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.log.HttpLogger;
import com.synero.tools.ui.AppConfig;
import com.synero.tools.ui.LoadingDialog;
import com.synero.tools.ui.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Http客户端类
 * 
 */
public class HttpManager {
	/**
	 * GET请求方式
	 */
	public static final int GET_METHOD = 1;
	/**
	 * POST请求方式
	 */
	public static final int POST_METHOD = 2;
	/**
	 * Http Connection
	 */
	private HttpClient httpClient;
	/**
	 * 网络访问监听器
	 */
	private OnHttpClientListener listener;
	/**
	 * Http地址
	 */
	private String url;
	/**
	 * Http参数
	 */
	private List<NameValuePair> params;
	/**
	 * Cookies
	 */
	private String cookie;
	/**
	 * 存储路径
	 */
	private String savePath = "";
	/**
	 * 超时时间
	 */
	private int timeout = 30 * 1000;
	/**
	 * Http Tag
	 */
	private Object tag;
	/**
	 * Http Method Post or Get
	 */
	private int method = GET_METHOD;
	/**
	 * Http Encoding
	 */
	private String encoding = HTTP.UTF_8;
	/**
	 * 回调用Handler
	 */
	private ResultHandler handler;
	/**
	 * Context环境
	 */
	private Context context;
	/**
	 * 加载目标View
	 */
	private View targetView;
	/**
	 * 加载Dialog
	 */
	private LoadingDialog loadingDialog;

	/**
	 * 图片处理器
	 */
	private OnSaveImageListener processor;

	/**
	 * The one client made here serves every request from this manager, and its timeouts are set
	 * from the timeout field only at this point.
	 */
	public HttpManager(Context context) {
		this.context = context;
		httpClient = this.createHttpClient();
	}

	/**
	 * 设置加载对话框的显示方式
	 * 
	 * @param usePopup 是否使用弹出方式
	 */
	public void showLoading(boolean usePopup) {
		// The dialog is created once and kept, so the popup mode set here carries over to later
		// requests; it is only shown while a target view is set.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.setUsePopup(usePopup);
	}

	/**
	 * 设置目标View
	 * 
	 * @param target 目标View
	 */
	public void setTargetView(View target) {
		this.targetView = target;
	}

	/**
	 * 清除目标View
	 */
	public void clearTargetView() {
		this.targetView = null;
	}

	/**
	 * 取消Handler队列内容
	 */
	public void cancelHandler() {
		// Each doGet or doPost replaces handler, so this drops queued messages of the latest
		// request only; messages its thread sends afterwards are still delivered.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 设置Cookie
	 * 
	 * @param cookie Cookie字符串
	 */
	public void setCookie(String cookie) {
		// The string goes out unchanged as a Cookie header on every later request; null leaves the
		// header out.
		this.cookie = cookie;
	}

	/**
	 * 设置存储路径
	 * 
	 * @param path 路径
	 */
	public void setSavePath(String path) {
		// An empty path means a 200 response is delivered as text; any other value makes the body
		// be decoded as a bitmap and written here, and the success callback then gets this path
		// instead of the body.
		this.savePath = path;
	}

	/**
	 * 设置图片处理器
	 * 
	 * @param processor 图片处理器接口
	 */
	public void setProcessor(OnSaveImageListener processor) {
		// Null is ignored, so a processor once set keeps transforming later image downloads.
		if (processor != null) {
			this.processor = processor;
		}
	}

	/**
	 * 创建Http Client实例
	 * 
	 * @return 实例
	 */
	private HttpClient createHttpClient() {
		// Registers plain http on port 80 and https on 443; the thread-safe connection manager
		// lets several RequestThreads call execute on this one client at the same time.
		HttpParams params = new BasicHttpParams();

		// This charset is only the default; form bodies are encoded with the encoding field, and
		// text responses are decoded with it unless the response names its own charset.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		// With expect-continue on, a POST with a body first asks the server for a 100 Continue
		// before sending the body.
		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		HttpClient httpc = new DefaultHttpClient(conMgr, params);
		// timeout is 30 * 1000 = 30000 ms here, used both for connecting and for each read; either
		// timeout ends up as MESSAGE_HTTP_TIMEOUT.
		httpc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);// 请求超时
		httpc.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);// 读取超时

		return httpc;
	}

	/**
	 * 设置请求URL
	 * 
	 * @param url 请求URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 设置请求TAG
	 * 
	 * @param tag 请求TAG
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 设置访问方式,GET|POST
	 * 
	 * @param method 方法
	 */
	public void setMethod(int method) {
		// RequestThread handles only 1 and 2; any other value is logged and the thread returns
		// before sending any message, so no callback fires. doGet ignores this field.
		this.method = method;
	}

	/**
	 * 清除参数列表
	 */
	public void clearParams() {
		// Empties the list in place; it stays non-null.
		if (this.params != null) {
			this.params.clear();
		}
	}

	/**
	 * 创建参数列表,无需手动调用,addParam如果发现列表为Null会自行创建
	 */
	public void createParams() {
		// Replaces the list with a new empty one, dropping any pairs added so far.
		this.params = new ArrayList<NameValuePair>();
	}

	/**
	 * 添加参数
	 * 
	 * @param key 参数名
	 * @param value 参数值
	 */
	public void addParam(String key, String value) {
		// Duplicate keys are kept as separate pairs and sent in the order added.
		if (this.params == null) {
			this.params = new ArrayList<NameValuePair>();
		}
		params.add(new BasicNameValuePair(key, value));
	}

	/**
	 * 设置网络访问编码
	 * 
	 * @param encoding 网络访问编码
	 */
	public void setEncoding(String encoding) {
		// Used for the POST form body and for decoding text responses; an unknown name makes the
		// POST go out with no body, since that exception is only printed.
		this.encoding = encoding;
	}

	/**
	 * 设置相关监听器
	 * 
	 * @param listener
	 */
	public void setListener(OnHttpClientListener listener) {
		// Null is ignored; the listener is copied into each new ResultHandler, so a later call
		// does not affect requests already started.
		if (listener != null) {
			this.listener = listener;
		}
	}

	/**
	 * 请求GET方法
	 */
	public void doGet(String url, Object objs) {
		// Uses its url argument and objs as the tag, not the url and tag fields. RequestThread
		// builds a GET from the URL alone, so pairs added with addParam are not sent; any query
		// must already be in url.
		handler = new ResultHandler(url, listener, objs, context);
		new RequestThread(url, GET_METHOD, params, handler).start();
	}

	/**
	 * 按setMethod设置的方式发起请求
	 */
	public void doPost() {
		// Sends with the method field, which starts as GET_METHOD, so setMethod(POST_METHOD) is
		// needed before this actually posts. Uses the url and tag fields.
		handler = new ResultHandler(url, listener, tag, context);
		if (this.params != null) {
			// Each pair is logged before sending, values included.
			for (NameValuePair param : params) {
				HttpLogger.verbose("Http Post Params : " + param.getName() + " : " + param.getValue());
			}
		}
		// The thread gets its own copy of params, so clearParams or addParam after start do not
		// change what the POST body holds.
		new RequestThread(url, method, params != null ? new ArrayList<NameValuePair>(params) : null, handler).start();
	}

	/**
	 * Http Client返回结果处理Handler<br>
	 * 
	 */
	class ResultHandler extends Handler {
		/**
		 * 请求使用的URL
		 */
		private String requestUrl;
		/**
		 * 相关监听器
		 */
		private OnHttpClientListener listener;
		/**
		 * 请求TAG
		 */
		private Object tag;
		/**
		 * Context环境
		 */
		private Context context;

		/**
		 * 构造Handler
		 * 
		 * @param requestUrl 请求使用的URL
		 * @param listener 相关监听器
		 * @param tag 请求TAG
		 * @param context Context环境
		 */
		public ResultHandler(String requestUrl, OnHttpClientListener listener, Object tag, Context context) {
			// A Handler built without a Looper binds to the looper of the thread constructing it,
			// so doGet and doPost must run on a thread that has one, such as the UI thread; every
			// callback below runs there.
			this.requestUrl = requestUrl;
			this.listener = listener;
			this.tag = tag;
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onError runs first for every code except -3, -8, -9, -14 and -15, so any other code
			// reaches the listener twice: here, then through its own case below.
			if (msg.what != IWhat.MESSAGE_HTTP_SUCCESS && msg.what != IWhat.MESSAGE_HTTP_START
					&& msg.what != IWhat.MESSAGE_HTTP_RESULT && msg.what != IWhat.MESSAGE_HTTP_SHOW_LOADING_VIEW
					&& msg.what != IWhat.MESSAGE_HTTP_DISMISS_VIEW) {
				if (listener != null) {
					listener.onError(requestUrl, tag); // 出现错误自动走此逻辑
				}
			}
			// MESSAGE_HTTP_ERROR_CODE has no listener call of its own, so a status other than 200
			// or 404 reaches the listener only through onError above.
			switch (msg.what) {
			case IWhat.MESSAGE_HTTP_404:// 请求404
				HttpLogger.errorPrefixed("404 " + requestUrl);
				if (AppConfig.debug) {
					ToastUtil.showNotFound(context);
				}
				if (listener != null) {
					listener.onHttpClient404(requestUrl, tag);
				}
				break;
			case IWhat.MESSAGE_HTTP_TIMEOUT:// 超时
				HttpLogger.errorPrefixed("TIMEOUT " + requestUrl);
				if (AppConfig.debug) {
					ToastUtil.showTimeout(context);
				}
				if (listener != null) {
					listener.onHttpClientTimeOut(requestUrl, tag);
				}
				break;
			case IWhat.MESSAGE_HTTP_SUCCESS:// 成功完成请求
				if (listener != null) {
					// obj is the response text when savePath is empty, otherwise savePath itself,
					// so the String cast holds in both cases.
					listener.onHttpClientSuccess(requestUrl, tag, (String) msg.obj);
				}
				HttpLogger.info(requestUrl);
				HttpLogger.debugSuccess(msg.obj);
				break;
			case IWhat.MESSAGE_HTTP_NONETWORK:// 没有网络
				HttpLogger.errorPrefixed("NO NONETWORK " + requestUrl);
				if (AppConfig.debug) {
					ToastUtil.showNoNetwork(context);
				}
				if (listener != null) {
					listener.onNoNetwork(requestUrl, tag);
				}
				// The broadcast goes out on every no-network result, whether or not debug is on or
				// a listener is set.
				context.sendBroadcast(new Intent("com.jalrera.p2p.nonet"));
				break;
			case IWhat.MESSAGE_HTTP_EXCEPTION:// 异常
				HttpLogger.errorPrefixed("EXCEPTION " + requestUrl);
				if (AppConfig.debug) {
					ToastUtil.showException(context);
				}
				if (listener != null) {
					listener.onHttpclientExeception(requestUrl, tag);
				}
				break;
			case IWhat.MESSAGE_HTTP_START:// 开始请求
				if (listener != null) {
					listener.onHttpClientStart(requestUrl, tag);
				}
				break;
			case IWhat.MESSAGE_HTTP_RESULT:// 结束请求
				if (listener != null) {
					listener.onResult(requestUrl, tag);
				}
				break;
			// Reported through the same listener method as a general exception, so the listener
			// sees no difference between the two.
			case IWhat.MESSAGE_HTTP_CONNECT_EXCEPTION:// 无法连接服务器
				HttpLogger.errorPrefixed("CONNECT_EXCEPTION " + requestUrl);
				if (AppConfig.debug) {
					ToastUtil.showConnectException(context);
				}
				if (listener != null) {
					listener.onHttpclientExeception(requestUrl, tag);
				}
				break;
			case IWhat.MESSAGE_HTTP_ERROR_CODE:// 其他HTTP状态码
				if (AppConfig.debug) {
					// arg1 carries the status, so a 500 response toasts "HTTP Status Code : 500".
					ToastUtil.showShortToast(context, "HTTP Status Code : " + msg.arg1);
				}
				HttpLogger.errorPrefixed("CONNECT_EXCEPTION " + requestUrl);
				break;
			case IWhat.MESSAGE_HTTP_SHOW_LOADING_VIEW:// 显示加载
				// Creates the dialog if showLoading was never called. targetView is checked again
				// when the message is handled, so clearing it after the thread posted skips
				// showing.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(context);
				}
				if (targetView != null) {
					loadingDialog.show(targetView);
				}
				break;
			case IWhat.MESSAGE_HTTP_DISMISS_VIEW:// 关闭加载
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			}
		}

	}

	/**
	 * Runs one request; url, method and params are fixed at construction, while cookie, encoding,
	 * savePath, processor, targetView and httpClient are read from the enclosing HttpManager
	 * during run.
	 */
	class RequestThread extends Thread {
		/**
		 * URL
		 */
		private String url;
		/**
		 * 方法
		 */
		private int method;
		/**
		 * 参数列表
		 */
		private List<NameValuePair> params;
		/**
		 * Handler
		 */
		private ResultHandler handler;

		/**
		 * Request
		 */
		private HttpUriRequest request = null;

		public RequestThread(String url, int method, List<NameValuePair> params, ResultHandler handler) {
			this.url = url;
			this.method = method;
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {

			// 1 and 2 are the values of GET_METHOD and POST_METHOD.
			if (method == 1) {
				request = new HttpGet(url);
			} else if (method == 2) {
				request = new HttpPost(url);
				// With null params the POST is sent with no body.
				if (this.params != null) {
					try {
						((HttpPost) request).setEntity(new UrlEncodedFormEntity(params, encoding));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Returns before MESSAGE_HTTP_START, so the handler receives nothing for this
				// request.
				HttpLogger.errorPrefixed("\u672a\u8bbe\u7f6e\u8bbf\u95ee\u65b9\u6cd5\u6216\u9519\u8bef\u65b9\u6cd5,\u8bbf\u95eeURL : " + url);
				return;
			}

			if (cookie != null) {
				request.addHeader(new BasicHeader("Cookie", cookie));// 设置Cookie
			}

			// Messages arrive in this order: -8, then either -4 or the request's codes, then -9
			// from the finally block. With no network, -9 follows -4 directly.
			try {
				handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_START);

				// The network check comes before the loading view is requested, so with no network
				// the view is never shown.
				if (!AppConfig.isNetworkAvailable(context)) {
					handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_NONETWORK);
					handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_RESULT);
				} else if (request != null) {
					try {
						if (targetView != null) {//开始请求时显示加载
							handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_SHOW_LOADING_VIEW);
						}
						HttpResponse httpResp = httpClient.execute(request);
						int statusCode = httpResp.getStatusLine().getStatusCode();
						HttpLogger.verbose("Http Status Code : " + statusCode);
						if (targetView != null) {//请求结束时关闭加载
							handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_DISMISS_VIEW);
						}
						if (statusCode == HttpStatus.SC_NOT_FOUND) {
							// 请求失败
							handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_404);
						} else if (statusCode == HttpStatus.SC_OK) {
							// With the default savePath "" the body is read as text using encoding
							// and sent as obj; with any path the stream is decoded as a bitmap,
							// passed through processor if one is set, and saved there.
							if (savePath.equals("")) {// 保存为文字
								String res = EntityUtils.toString(httpResp.getEntity(), encoding); // 取出应答字符串
								Message hMsg = new Message();
								hMsg.obj = res;
								hMsg.what = IWhat.MESSAGE_HTTP_SUCCESS;
								handler.sendMessage(hMsg);
							} else {// 保存为图片或文件
								Bitmap bit = BitmapFactory.decodeStream(httpResp.getEntity().getContent());
								BitmapUtils.saveBitmap(processor != null ? processor.onSaveImage(bit) : bit, savePath);
								Message hMsg = new Message();
								hMsg.obj = savePath;
								hMsg.what = IWhat.MESSAGE_HTTP_SUCCESS;
								handler.sendMessage(hMsg);
							}
						} else {
							Message hMsg = new Message();
							hMsg.arg1 = statusCode;
							hMsg.what = IWhat.MESSAGE_HTTP_ERROR_CODE;
							handler.sendMessage(hMsg);
						}
						// Aborting after the body is handled closes the connection even when the
						// entity stream was not read to its end, as can happen in the image
						// branch.
						if (request != null) {
							request.abort();
							HttpLogger.verbose("Method abort!!");
						}
					} catch (SocketTimeoutException ste) {
						HttpLogger.errorPrefixed("HttpClient Get Result : SocketTimeoutException");
						Message hMsg = new Message();
						hMsg.obj = ste;
						hMsg.what = IWhat.MESSAGE_HTTP_TIMEOUT;
						handler.sendMessage(hMsg);
						ste.printStackTrace();
					} catch (ConnectTimeoutException cte) {
						HttpLogger.errorPrefixed("HttpClient Get Result : ConnectTimeoutException");
						Message hMsg = new Message();
						hMsg.obj = cte;
						hMsg.what = IWhat.MESSAGE_HTTP_TIMEOUT;
						handler.sendMessage(hMsg);
						cte.printStackTrace();
					} catch (HttpHostConnectException hhe) {
						HttpLogger.errorPrefixed("HttpClient Get Result : HttpHostConnectException");
						Message hMsg = new Message();
						hMsg.obj = hhe;
						hMsg.what = IWhat.MESSAGE_HTTP_CONNECT_EXCEPTION;
						handler.sendMessage(hMsg);
						hhe.printStackTrace();
					} catch (Exception e) {
						HttpLogger.errorPrefixed("HttpClient Result : Exception \nException Url :" + url);
						Message hMsg = new Message();
						hMsg.obj = e;
						hMsg.what = IWhat.MESSAGE_HTTP_EXCEPTION;
						handler.sendMessage(hMsg);
						e.printStackTrace();
					} finally {
						// Also posted when execute throws, so the dialog closes on failure; on a
						// completed response it follows the dismiss sent earlier.
						if (targetView != null) {//请求结束时关闭加载
							handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_DISMISS_VIEW);
						}
						// Runs on success and on every caught failure, so onResult is the last
						// callback once a request has been executed.
						handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_RESULT);
					}
				} else {
					HttpLogger.errorPrefixed("HttpClient Result : Method is Null");
					Message hMsg = new Message();
					hMsg.obj = new HttpMethodException("HTTP Client Method is Null");
					hMsg.what = IWhat.MESSAGE_HTTP_EXCEPTION;
					handler.sendMessage(hMsg);
					return;
				}

				request.abort();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
