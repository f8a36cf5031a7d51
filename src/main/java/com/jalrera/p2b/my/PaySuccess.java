/*
 * Shows the outcome of a recharge order and polls the server until the order settles. Launch
 * extras supply the amount shown and the order number. onStartActivity starts a spinner, requests
 * banner data with tag 1 and posts StatusPoller at once. Both HttpManager replies arrive in
 * onHttpClientSuccess, which tells them apart by tag: tag 1 may start BannerLoader, and tag 2
 * either reschedules the poller or switches the screen to the success or failure state. The
 * button's action then depends on mPayResult, and onDestroy stops further polling and shuts down
 * the banner client.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.CustomView;
import com.jalrera.p2b.view.MBrowserview;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaySuccess extends IActivity implements View.OnClickListener,
        OnHttpClientListener {
    private TitleBar mTop;
    private AQuery aq;
    private HttpManager mClient;
    /**
     * True only after showSuccessState has run; false at start and after showFailureState, so
     * onClick sends the user back to PayActivity unless success was shown.
     */
    private boolean mPayResult;
    private String orderno;
    private String mPayMoney;
    private HttpClient mDefaultClient;
    /**
     * Image address taken from the first element of the banner reply; an empty value means no
     * download is started.
     */
    private String mBannerUrl;
    private RelativeLayout mBannerLayout;
    /**
     * Target address for banner taps, from the same reply element; null or empty makes taps do
     * nothing.
     */
    private String mLink;
    private Handler mHandler;
    private StatusPoller mRunnable;
    /**
     * Number of status requests sent so far; StatusPoller raises it before each request, and the
     * status-1 branch gives up once it exceeds 5.
     */
    private int mQueryCount = 0;
    /**
     * Set in onDestroy so that a status reply arriving afterwards does not schedule another poll.
     */
    private boolean mDestroyed = false;
    private CustomView state_circle;
    private ImageView state_image;
    private TextView state_text;

    @Override
    public int setContentViewId() {
        return R.layout.activity_pay_success_new;
    }

    @Override
    public void initialise() {
        mTop = TitleBarFactory
                .createBlueTitleBar(this, "充值");
        mHandler = new Handler();
        mRunnable = new StatusPoller();

        aq = new AQuery(this);
        aq.id(R.id.button_earn).clicked(this);

        Intent intent = getIntent();
        mPayMoney = intent.getStringExtra("pay_money");
        orderno = intent.getStringExtra("orderno");
        aq.id(R.id.pay_amount).text("￥" + mPayMoney);

        // Separate Apache client used only by BannerLoader on a background thread; onDestroy shuts
        // down its connection manager.
        mDefaultClient = createHttpClient();
        mClient = new HttpManager(this);
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {
        this.mBannerLayout = (RelativeLayout) findViewById(R.id.success_banner);
        mBannerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // optString yields an empty string for a missing key, so both checks are needed to
                // ignore taps when no link has arrived.
                if (mLink != null && !mLink.equals("")) {
                    Intent intent = new Intent(PaySuccess.this,
                            MBrowserview.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(
                            "URL",
                            mLink);
                    intent.putExtra(AppConstants.TYPE_KEY, -1);
                    startActivity(intent);
                }
            }
        });

        this.state_circle = (CustomView) findViewById(R.id.state_circle);
        this.state_image = (ImageView) findViewById(R.id.state_image);
        this.state_text = (TextView) findViewById(R.id.state_text);
    }

    @Override
    public void setViewsValue() {

    }

    @Override
    public void setViewsOnListener() {

    }

    @Override
    public void onStartActivity() {
        // The spinner keeps running until showSuccessState or showFailureState stops it.
        state_circle.startLoading();
        mClient.doGet(ApiUrls.splashType2Url, 1);
        // Posting with no delay makes the first status query, count 1, run right after the banner
        // request is queued.
        mHandler.post(mRunnable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_earn) {
            if (mPayResult) {
                // Success path: send the text broadcast and close. Any other state, including a
                // tap before a result, reopens PayActivity.
                AppUtils.sendTextBroadcast(this, 1, "linghuobao");
                finish();

            } else {
                Intent intent = new Intent(this, PayActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onHttpClientStart(String url, Object tag) {

    }

    @Override
    public void onHttpClientTimeOut(String url, Object tag) {

    }

    @Override
    public void onHttpClient404(String url, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object tag, String content) {
        // Both kinds of reply are processed only when handleApiResponse accepts the content;
        // otherwise neither the banner nor the poll state changes.
        if (AppUtils.handleApiResponse(PaySuccess.this, content)) {
            if ((Integer) tag == 1) {
                try {
                    JSONArray jsonArray = AppUtils.parseDataArray(content);
                    // An empty array makes optJSONObject return null, and the resulting exception
                    // is caught below, leaving no banner and no link.
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    mLink = jsonObject.optString("link");
                    mBannerUrl = jsonObject.optString("url");
                    if (mBannerUrl != null && !mBannerUrl.equals("")) {
                        // The image is fetched off the main thread by BannerLoader.
                        new BannerLoader().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((Integer) tag == 2) {
                try {
                    JSONObject json = AppUtils.parseDataObject(content);
                    // A status other than 0, 1 or 2 neither reschedules the poll nor changes the
                    // display, so the spinner keeps running.
                    int status = json.optInt("status");
                    // 充值成功
                    if (status == 0) {
                        showSuccessState();
                    }
                    // 充值中
                    else if (status == 1) {
                        // Trace: queries 1 through 5 that return status 1 each reschedule after
                        // 2000 ms. Query 6 raises the count to 6, which exceeds 5, so failure is
                        // shown. At most six queries run, with about 10 s of waiting between them.
                        if (mQueryCount > 5) {
                            showFailureState();
                        } else {
                            // removeCallbacks in onDestroy cancels only polls already posted, so
                            // this flag stops a late reply from posting a new one.
                            if (!mDestroyed) {
                                mHandler.postDelayed(mRunnable, 2000);
                            }
                        }
                    }
                    // 充值失败
                    else if (status == 2) {
                        showFailureState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Queries the payment status of the order
    private class StatusPoller implements Runnable {

        @Override
        public void run() {
            // Incremented before the request, so the reply handler sees a count that includes this
            // query.
            mQueryCount++;
            mClient.doGet(ApiUrls.statusByOrderPage + "?token="
                    + UserSession.token + "&orderno=" + orderno, 2);
        }

    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {

    }

    @Override
    public void onNoNetwork(String url, Object tag) {

    }

    @Override
    public void onError(String url, Object tag) {

    }

    @Override
    public void onResult(String url, Object tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Removes a poll still waiting out its 2000 ms delay; mDestroyed covers replies that are
        // still in flight.
        mHandler.removeCallbacks(mRunnable);
        mDefaultClient.getConnectionManager().shutdown();
    }

    /**
     * Builds an HTTP/1.1 client over a thread-safe connection manager, because requests run on
     * AsyncTask threads. Plain sockets serve port 80 and SSL serves 443, with 3000 ms limits both
     * for connecting and for waiting on data.
     */
    private HttpClient createHttpClient() {
        HttpParams mHttpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(mHttpParams, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(mHttpParams, true);
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(mHttpParams, schReg);

        HttpClient httpClient = new DefaultHttpClient(conMgr, mHttpParams);
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
        return httpClient;
    }

    // Downloads the banner image and sets it as the banner background
    class BannerLoader extends AsyncTask<Void, Bitmap, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            return downloadBanner(params);
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            applyBanner(values);
        }

        protected Object downloadBanner(Void... params) {
            HttpGet httpGet;
            try {
                httpGet = new HttpGet(mBannerUrl);

                HttpResponse response = mDefaultClient.execute(httpGet);
                // Only a 200 reply is decoded; RGB_565 stores 2 bytes per pixel instead of 4.
                if (response.getStatusLine().getStatusCode() == 200) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap tmp = BitmapFactory.decodeStream(response
                            .getEntity().getContent(), null, options);

                    // publishProgress hands the bitmap to onProgressUpdate on the main thread,
                    // where views may be touched; doInBackground itself always returns null.
                    publishProgress(tmp);
                }
                // Consuming the entity releases the connection back to the manager, whatever the
                // status code.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        protected void applyBanner(Bitmap... values) {
            try {
                Bitmap tmp = values[0];
                // decodeStream returns null for data it cannot decode, and then nothing is
                // applied.
                if (tmp != null) {
                    float widthScale;
                    float width = getWindowManager().getDefaultDisplay()
                            .getWidth();

                    // The factor maps the image width to the screen width. With a 1080-px
                    // screen, a 540-px image scales by 2.0 to 1080. A 2160-px image scales by
                    // 0.5, to 1080.
                    if (tmp.getWidth() < width) {
                        widthScale = width / (float) tmp.getWidth();
                    } else {
                        widthScale = width / (float) tmp.getWidth();
                    }

                    Matrix matrix = new Matrix();
                    // Equal x and y factors keep the aspect ratio: a 540x200 image on a 1080-px
                    // screen becomes 1080x400.
                    matrix.setScale(widthScale, widthScale);
                    // The last argument turns on filtering for smoother scaling; the result is set
                    // as the layout's background.
                    Bitmap newtmap = Bitmap.createBitmap(tmp, 0, 0,
                            tmp.getWidth(), tmp.getHeight(), matrix, true);
                    BitmapDrawable bd = new BitmapDrawable(getResources(),
                            newtmap);
                    mBannerLayout.setBackgroundDrawable(bd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the spinner, swaps in the success icon and text, reveals the result label and button,
     * and sets onClick on the success path.
     */
    private void showSuccessState() {
        state_circle.stopLoading();
        state_circle.invalidate();
        state_image.setImageResource(R.drawable.success);
        this.state_image.setVisibility(View.VISIBLE);
        this.state_text.setVisibility(View.GONE);
        aq.id(R.id.tv_result).text("充值成功");
        aq.id(R.id.button_earn).text("去赚钱");
        aq.id(R.id.tv_result).visibility(View.VISIBLE);
        aq.id(R.id.button_earn).visibility(View.VISIBLE);
        mPayResult = true;
    }

    /**
     * Same as showSuccessState, except that it first switches the circle's paint to its failure
     * look and clears mPayResult, so the button leads back to PayActivity.
     */
    private void showFailureState() {
        state_circle.setPaintFail();
        state_circle.stopLoading();
        state_circle.invalidate();
        state_image.setImageResource(R.drawable.fail);
        this.state_image.setVisibility(View.VISIBLE);
        this.state_text.setVisibility(View.GONE);
        aq.id(R.id.tv_result).text("充值失败");
        aq.id(R.id.button_earn).text("重新充值");
        aq.id(R.id.tv_result).visibility(View.VISIBLE);
        aq.id(R.id.button_earn).visibility(View.VISIBLE);
        mPayResult = false;
    }
}
