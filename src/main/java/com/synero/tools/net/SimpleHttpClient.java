/*
 * Runs each HTTP GET or POST on a new background thread through one shared Apache HttpClient and
 * reports the outcome to an OnHttpClientListener via an Android Handler. executeHttpClient fixes
 * the URL, listener and tag in a new HttpHandler and copies the form params into a new
 * ExcuteThread. The thread still reads the cookie, charset, loading view, save path and save
 * listener from the instance as it runs. It posts IWhat codes, which the handler turns into
 * listener callbacks, optional toasts, logs, a loading indicator and a no-network broadcast. With
 * a save path set, a 200 body is saved as an image instead of returned as text.
 */
package com.synero.tools.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.synero.tools.common.CommonToos;
import com.synero.tools.common.LoadingTools;
import com.synero.tools.common.ToastTools;
import com.synero.tools.common.IWhat;
import com.synero.tools.exception.HttpMethodException;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.ui.AppConfig;
import com.synero.tools.log.HttpLogger;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
import org.apache.http.util.EntityUtils;

public class SimpleHttpClient
{
    /**
     * These are the accepted values for setMethod; any other value makes ExcuteThread log and exit
     * before sending a single message, so no listener callback fires.
     */
    public final static int HTTP_GET_METHOD = 1;
    public final static int HTTP_POST_METHOD = 2;
    /**
     * Used by the handler for toasts and the broadcast, and by the worker for the network check.
     */
    private Context mContext;
    /**
     * Shared by every later request; once set it can only be replaced, never cleared, since null
     * is ignored.
     */
    private OnHttpClientListener listener;
    private String url;
    /**
     * Opaque tag handed back unchanged in every listener callback.
     */
    private Object obj;
    private HttpClient mClient;
    /**
     * Sent verbatim as a Cookie header on each request and read when the worker runs; null sends
     * none.
     */
    private String cookie;
    /**
     * 30 seconds in milliseconds, used for both the connect and socket-read timeouts; read only by
     * createHttpClient, which runs once in the constructor.
     */
    private int TIMEOUT = 1000 * 30;
    /**
     * Defaults to GET.
     */
    private int method = 1;
    /**
     * Encodes POST form params and decodes text bodies that declare no charset of their own.
     */
    private String charset = "UTF-8";
    /**
     * Null means a POST goes out with no body; an empty list still sends an empty form entity.
     */
    private List<NameValuePair> mPostParams;
    /**
     * Created on the first show message and kept for later requests on this instance.
     */
    private LoadingTools mLoadingTools;
    /**
     * When non-null, the worker brackets the request with show and dismiss messages; it is read at
     * run time.
     */
    private View mLoadingView;
    /**
     * An empty string selects text mode; any other value makes every 200 response be decoded as an
     * image and written here.
     */
    private String mSaveImagePath = "";
    private OnSaveImageListener mOnSaveImageListener;

    public SimpleHttpClient(Context mContext)
    {
        this.mContext = mContext;
        // One client is built here and reused by every request this instance starts.
        mClient = createHttpClient();
    }

    /**
     * 设置 LoadingDialog 显示在 那里
     *
     * @param mView
     *            Activity 中的某个组件
     */
    public void setLoadingView(View mView)
    {
        this.mLoadingView = mView;
    }

    /**
     * 移除 LoadingDialog 显示在 的那个组件
     */
    public void removeLoadingView()
    {
        this.mLoadingView = null;
    }

    public void setCookei(String cookie)
    {
        this.cookie = cookie;
    }

    /** 设置 图片保存位置(路径) */
    public void setImageSavePath(String imagePath)
    {
        this.mSaveImagePath = imagePath;
    }

    /** 设置保存网络图片的事件 */
    public void setOnSaveImageListener(OnSaveImageListener listener)
    {
        // A null argument is ignored, so a save listener cannot be removed once set.
        if (listener != null)
        {
            this.mOnSaveImageListener = listener;
        }
    }

    private HttpClient createHttpClient()
    {

        HttpParams params = new BasicHttpParams();

        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // This is only a protocol-level default; text bodies are decoded with the charset field
        // when the response names none.
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        // Makes requests with a body, that is POSTs, send an Expect: 100-continue header first.
        HttpProtocolParams.setUseExpectContinue(params, true);

        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // 使用线程安全的连接管理来创建HttpClient
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        // The thread-safe connection manager is what lets several ExcuteThreads use this one
        // client at once.
        HttpClient mClient = new DefaultHttpClient(conMgr, params);

        // Both values are in milliseconds: the connect timeout here and the read timeout on the
        // next line; expiry surfaces as the TIMEOUT message.
        mClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
        mClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
        return mClient;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setObject(Object obj)
    {
        this.obj = obj;
    }

    /**
     * No range check is made; only HTTP_GET_METHOD and HTTP_POST_METHOD produce a request.
     */
    public void setMethod(int method)
    {
        this.method = method;
    }

    /**
     * Empties the list in place. A started ExcuteThread holds its own copy, so clearing or adding
     * now does not change a pending POST.
     */
    public void clearPostParamsList()
    {
        if (mPostParams != null)
        {
            mPostParams.clear();
        }
    }

    /**
     * Swaps in a fresh empty list; unlike null, an empty list still makes a POST attach an empty
     * form body.
     */
    public void createNewPostParamsList()
    {
        mPostParams = new ArrayList<NameValuePair>();
    }

    /**
     * Creates the list on first use and keeps duplicate keys, so adding 'id' twice sends id twice.
     */
    public void addPostParams(String key, String value)
    {
        if (mPostParams == null)
        {
            mPostParams = new ArrayList<NameValuePair>();
        }
        mPostParams.add(new BasicNameValuePair(key, value));
    }

    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    public void setOnHttpClientListener(OnHttpClientListener listener)
    {
        if (listener != null)
        {
            this.listener = listener;
        }
    }

    /**
     * Always sends a GET (type 1) whatever setMethod chose, and uses the url and obj arguments
     * rather than the fields; params are not sent with a GET.
     */
    public void startSimpleClient(String url, Object obj)
    {
        HttpHandler handler = new HttpHandler(url, listener, obj, mContext);
        new ExcuteThread(url, 1, mPostParams, handler).start();
    }

    /**
     * Must run on a thread with a Looper, usually the main thread, because the new Handler binds
     * to the caller's Looper and the callbacks run there.
     */
    public void executeHttpClient()
    {
        HttpHandler handler = new HttpHandler(url, listener, obj, mContext);

        if (mPostParams != null)
        {
            for (NameValuePair nameValuePair : mPostParams)
            {
                HttpLogger.verbose("Http Post Params : " + nameValuePair.getName() + " : " + nameValuePair.getValue());
            }
        }

        // Null stays null, so a GET or a POST with no params carries no entity.
        new ExcuteThread(url, method, mPostParams != null ? new ArrayList<NameValuePair>(mPostParams) : null, handler).start();
    }

    /**
     * Keeps its own url, listener and tag so callbacks name the request that produced them, even
     * if the setters change later; the loading fields it reads belong to the outer instance.
     */
    class HttpHandler extends Handler
    {
        private String url;
        private OnHttpClientListener listener;
        private Object obj;
        private Context mContext;

        public HttpHandler(String url, OnHttpClientListener listener, Object obj, Context mContext)
        {
            this.url = url;
            this.listener = listener;
            this.obj = obj;
            this.mContext = mContext;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // 除结果、开始、结束及加载提示之外的消息都视为出错
            if (msg.what != IWhat.MESSAGE_HTTP_SUCCESS && msg.what != IWhat.MESSAGE_HTTP_START
                    && msg.what != IWhat.MESSAGE_HTTP_RESULT && msg.what != IWhat.MESSAGE_HTTP_SHOW_LOADING_VIEW && msg.what != IWhat.MESSAGE_HTTP_DISMISS_VIEW)
            {
                // A failure code therefore triggers onError before its specific callback; for
                // example a 404 calls onError, then onHttpClient404.
                if (listener != null)
                {
                    listener.onError(url, obj);
                }
            }

            // Per request, messages arrive in this order. First comes -8. Then either -4 (no
            // network) follows, or one outcome code (-3, -1, -11, -2, -10 or -5), with -14 before
            // it and -15 after it when a loading view is set. -9 comes last, also after -4.
            switch (msg.what)
            {
                case IWhat.MESSAGE_HTTP_404:
                    HttpLogger.errorPrefixed("404 " + url);
                    if (CommonToos.isShowDefaultToast)
                    {
                        ToastTools.HTTP404(mContext);
                    }

                    if (listener != null)
                    {
                        listener.onHttpClient404(url, obj);
                    }
                    break;
                case IWhat.MESSAGE_HTTP_TIMEOUT:
                    HttpLogger.errorPrefixed("TIMEOUT " + url);
                    if (CommonToos.isShowDefaultToast)
                    {
                        ToastTools.HTTPTimeOut(mContext);
                    }
                    if (listener != null)
                    {
                        listener.onHttpClientTimeOut(url, obj);
                    }
                    break;
                // msg.obj is the body text, or the save path when image mode is on.
                case IWhat.MESSAGE_HTTP_SUCCESS:
                    if (listener != null)
                    {
                        listener.onHttpClientSuccess(url, obj, (String) msg.obj);
                    }
                    HttpLogger.info(url);
                    HttpLogger.debugSuccess((String) msg.obj);
                    break;
                case IWhat.MESSAGE_HTTP_CONNECT_EXCEPTION:
                    HttpLogger.errorPrefixed("CONNECT_EXCEPTION " + url);
                    if (CommonToos.isShowDefaultToast)
                    {
                        ToastTools.HTTPConnectException(mContext);
                    }
                    if (listener != null)
                    {
                        listener.onHttpclientExeception(url, obj);
                    }
                    break;
                case IWhat.MESSAGE_HTTP_EXCEPTION:
                    HttpLogger.errorPrefixed("EXCEPTION " + url);
                    if (CommonToos.isShowDefaultToast)
                    {
                        ToastTools.HTTPException(mContext);
                    }
                    if (listener != null)
                    {
                        listener.onHttpclientExeception(url, obj);
                    }
                    break;
                case IWhat.MESSAGE_HTTP_START:
                    if (listener != null)
                    {
                        listener.onHttpClientStart(url, obj);
                    }
                    break;
                case IWhat.MESSAGE_HTTP_RESULT:
                    if (listener != null)
                    {
                        listener.onResult(url, obj);
                    }
                    break;
                // After the toast and callback a broadcast is sent whatever the toast flag or
                // listener, so receivers hear of every attempt made offline.
                case IWhat.MESSAGE_HTTP_NONETWORK:
                    HttpLogger.errorPrefixed("NO NONETWORK " + url);
                    if (CommonToos.isShowDefaultToast)
                    {
                        ToastTools.NoNetWork(mContext);
                    }
                    if (listener != null)
                    {
                        listener.onNoNetwork(url, obj);
                    }

                    // 发送 无网络广播
                    mContext.sendBroadcast(new Intent("com.jalrera.p2p.nonet"));
                    break;
                // arg1 holds the status; for example a 500 shows 'HTTP Status Code : 500' when
                // default toasts are on, and apart from onError no listener method is called for
                // it.
                case IWhat.MESSAGE_HTTP_ERROR_CODE:
                    if (CommonToos.isShowDefaultToast)
                    {
                        ToastTools.show(mContext, "HTTP Status Code : " + msg.arg1);
                    }
                    HttpLogger.errorPrefixed("CONNECT_EXCEPTION " + url);
                    break;
                case IWhat.MESSAGE_HTTP_SHOW_LOADING_VIEW:
                    // Lazily created with the handler's context and reused on later requests of
                    // this client.
                    if (mLoadingTools == null)
                    {
                        mLoadingTools = new LoadingTools(mContext);
                    }
                    mLoadingTools.show(mLoadingView);
                    break;
                case IWhat.MESSAGE_HTTP_DISMISS_VIEW:
                    // Dismiss may arrive twice per request when a loading view is set, after the
                    // status line and again in finally; the null check skips it before any show
                    // has created the tools.
                    if (mLoadingTools != null)
                    {
                        mLoadingTools.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds the request, checks connectivity, executes it and turns each outcome into handler
     * messages, so everything the listener sees comes from this thread's sends.
     */
    class ExcuteThread extends Thread
    {

        private String mUrl;
        /**
         * Set in run from mType; it stays null only for an unknown type, which returns early.
         */
        private HttpUriRequest Method = null;
        private List<NameValuePair> mParams;
        private int mType;
        private HttpHandler handler;

        public ExcuteThread(String mUrl, int mType, List<NameValuePair> mParams, HttpHandler handler)
        {
            this.mUrl = mUrl;
            this.mType = mType;
            this.mParams = mParams;
            this.handler = handler;
        }

        @Override
        public void run()
        {

            if (mType == HTTP_GET_METHOD)
            {
                Method = new HttpGet(mUrl);
            }
            else if (mType == HTTP_POST_METHOD)
            {
                Method = new HttpPost(mUrl);
                if (mParams != null)
                {
                    // If the charset is unsupported, the exception is printed and the POST goes
                    // out with no body.
                    try
                    {
                        ((HttpPost) Method).setEntity(new UrlEncodedFormEntity(mParams, charset));
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                HttpLogger.errorPrefixed("未设置访问方法或错误方法,访问URL : " + mUrl);
                return;
            }

            if (cookie != null)
            {
                Method.addHeader(new BasicHeader("Cookie", cookie));
            }
            try
            {
                // START is always the first message of a request that gets this far.
                handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_START);
                // When the network check fails the request is never executed: NONETWORK then
                // RESULT are sent, and control reaches the abort below.
                if (!AppConfig.isNetworkAvailable(mContext))
                {
                    handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_NONETWORK);
                    handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_RESULT);
                }
                else
                {
                    if (Method == null)
                    {
                        HttpLogger.errorPrefixed("HttpClient Result : Method is Null");
                        Message msg = new Message();
                        msg.obj = new HttpMethodException("HTTP Client Method is Null");
                        msg.what = IWhat.MESSAGE_HTTP_EXCEPTION;
                        handler.sendMessage(msg);
                        return;
                    }
                    try
                    {

                        // Show goes out before the blocking execute so the indicator is visible
                        // while waiting.
                        if (mLoadingView != null)
                        {
                            handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_SHOW_LOADING_VIEW);
                        }

                        // Blocks this worker; a stalled connect or read beyond 30 seconds throws
                        // one of the timeout exceptions caught below.
                        HttpResponse res = mClient.execute(Method);
                        int code = res.getStatusLine().getStatusCode();

                        HttpLogger.verbose("Http Status Code : " + code);

                        if (mLoadingView != null)
                        {
                            handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_DISMISS_VIEW);
                        }

                        // 404 is checked first and 200 next; every other status, for example 403
                        // or 500, goes out as ERROR_CODE with the code in arg1.
                        if (code == 404)
                        {
                            handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_404);
                        }
                        else if (code == 200)
                        {

                            if (mSaveImagePath.equals(""))
                            {
                                // The charset field is only a fallback; a charset named in the
                                // response's Content-Type wins.
                                String html = EntityUtils.toString(res.getEntity(), charset);
                                Message msg = new Message();
                                msg.obj = html;
                                msg.what = IWhat.MESSAGE_HTTP_SUCCESS;
                                handler.sendMessage(msg);
                            }
                            else
                            {
                                // decodeStream returns null for a body it cannot decode; the save
                                // listener, if set, receives that value, and its return value is
                                // what gets saved.
                                Bitmap bitmap = BitmapFactory.decodeStream(res.getEntity().getContent());
                                if (mOnSaveImageListener != null)
                                {
                                    bitmap = mOnSaveImageListener.onSaveImage(bitmap);
                                }
                                BitmapUtils.saveBitmap(bitmap, mSaveImagePath);
                                Message msg = new Message();
                                msg.obj = mSaveImagePath;
                                msg.what = IWhat.MESSAGE_HTTP_SUCCESS;
                                handler.sendMessage(msg);
                            }

                        }
                        else
                        {
                            Message msg = new Message();
                            msg.arg1 = code;
                            msg.what = IWhat.MESSAGE_HTTP_ERROR_CODE;
                            handler.sendMessage(msg);
                        }
                        // Aborting releases the connection back to the shared manager even when
                        // the entity was never read, as in the 404 and error-code branches.
                        if (Method != null)
                        {
                            Method.abort();
                            HttpLogger.verbose("Method abort!!");
                        }

                    }
                    catch (SocketTimeoutException e)
                    {
                        // This is the read timeout; it and the connect timeout below both map to
                        // the same TIMEOUT message.
                        HttpLogger.errorPrefixed("HttpClient Get Result : SocketTimeoutException");
                        Message msg = new Message();
                        msg.obj = e;
                        msg.what = IWhat.MESSAGE_HTTP_TIMEOUT;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                    catch (ConnectTimeoutException e)
                    {
                        HttpLogger.errorPrefixed("HttpClient Get Result : ConnectTimeoutException");
                        Message msg = new Message();
                        msg.obj = e;
                        msg.what = IWhat.MESSAGE_HTTP_TIMEOUT;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                    catch (HttpHostConnectException e)
                    {
                        // Raised when connecting to the host fails, for example when it is
                        // refused; it is reported as a connect exception, not a general one.
                        HttpLogger.errorPrefixed("HttpClient Get Result : HttpHostConnectException");
                        Message msg = new Message();
                        msg.obj = e;
                        msg.what = IWhat.MESSAGE_HTTP_CONNECT_EXCEPTION;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        // Catch-all for other I/O, protocol or decoding failures; it must stay
                        // after the more specific catches above.
                        HttpLogger.errorPrefixed("HttpClient Result : Exception \nException Url :" + mUrl);
                        Message msg = new Message();
                        msg.obj = e;
                        msg.what = IWhat.MESSAGE_HTTP_EXCEPTION;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (mLoadingView != null)
                        {
                            handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_DISMISS_VIEW);
                        }
                        // RESULT is sent after every executed request, success or failure, so
                        // onResult marks its end.
                        handler.sendEmptyMessage(IWhat.MESSAGE_HTTP_RESULT);

                    }
                }
                // Also reached on the offline path, where the request was never executed.
                Method.abort();
            }
            catch (Exception e)
            {
                // Only failures in sending messages or aborting reach here; they are printed, and
                // nothing is reported to the listener.
                e.printStackTrace();
            }
        }
    }

}
