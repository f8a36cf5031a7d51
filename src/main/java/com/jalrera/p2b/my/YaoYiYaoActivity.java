/*
 * Runs a shake-to-draw screen. A GET tagged 1 loads the hint lists and the remaining draw count.
 * While the screen is resumed, accelerometer samples are turned into a shake speed. A fast enough
 * shake, with count at least 1, schedules ShakeRunnable 500 ms later. That runnable, gated by
 * startBoolean, starts the wobble animation, vibrates and POSTs a draw tagged 2. The tag-2 reply
 * updates the count, and a background thread later stops the animation through mHandler, opens
 * RedPacketActivity and sets startBoolean again; a failed tag-2 request sets it again at once. A
 * result code of 1 from that screen opens the share panel.
 */
package com.jalrera.p2b.my;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IHttpActivity;
import com.synero.tools.log.XkLogger;
import com.synero.tools.net.HttpManager;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.ShareTools;
import com.jalrera.p2b.tools.TitleBarHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class YaoYiYaoActivity extends IHttpActivity implements
        SensorEventListener, View.OnClickListener {
    private TextView mTextView;
    private AQuery mQuery;
    private LinearLayout mLayout;
    private LinearLayout mBottomLayout;
    private LinearLayout mMidLayout;
    private ImageView mImageView;

    private SensorManager mSensorManager;
    private ShakeHandler mHandler;
    private ShakeRunnable mRunnable;
    private Vibrator vibrator;
    private ShareTools tools;
    /**
     * Time of the last accepted sensor sample; samples arriving less than MIN_SHAKE_INTERVAL ms
     * after it are dropped, and the gap from it is the speed divisor.
     */
    private long lastUpdateTime;
    /**
     * Previous accelerometer reading per axis; each accepted sample is differenced against these
     * and then replaces them.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Minimum gap in ms between accepted samples; since every accepted gap is at least 70, the
     * speed division never divides by zero.
     */
    private static final int MIN_SHAKE_INTERVAL = 70;
    private static final int SHAKE_THRESHOLD = 2000;
    /**
     * Remaining draws as last reported by either request; onSensorChanged ignores every sample
     * while this is below 1.
     */
    private int count = 0;
    private long yaoTime;

    /**
     * Built lazily on first start so the image already has its measured size for the pivot.
     */
    private Animation mRotateAnimation = null;

    /**
     * Whether mBottomLayout is shown; toggle flips it and ShakeRunnable resets it to hidden.
     */
    private boolean isShow = false;

    /**
     * The listener is registered only between resume and pause or stop, so shakes are not detected
     * while the screen is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    protected void onStop() {
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    protected void onPause() {
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onHttpClient404(String url, Object tag) {

    }

    @Override
    public void onHttpClientStart(String url, Object tag) {

    }

    /**
     * Replies are routed by their Integer tag: 1 is the page load, 2 is a draw. A reply the server
     * marks as failed goes to allowDrawAgain instead.
     */
    @Override
    public void onHttpClientSuccess(String url, Object tag, String json) {
        try {
            if (ResponseUtils.isSuccess(this, json)) {
                if (tag instanceof Integer) {
                    Integer requet = (Integer) tag;
                    if (requet.intValue() == 1) {
                        JSONObject ack = ResponseUtils.getData(json);
                        JSONArray array = ack.optJSONArray("raw");
                        JSONArray array_award = ack.optJSONArray("award");
                        // The raw hint list fills the bottom layout and the award list the middle
                        // one, then the count label shows the remaining draws.
                        SignHintViews.showYaoHints(this, array, mBottomLayout);
                        SignHintViews.showYaoHints(this, array_award, mMidLayout);
                        count = ack.optInt("count");
                        ((AQuery) mQuery.id(R.id.yaocount)).text(count + "");
                    } else if (requet.intValue() == 2) {
                        final JSONObject packet = ResponseUtils.getData(json);
                        count = packet.optInt("count", 0);

                        // The waits run off the UI thread. The 1500 ms wait lets the wobble play
                        // before message 1 stops it through mHandler. startBoolean is set back 500
                        // ms after the result screen is launched, so a new shake can only draw
                        // after that.
                        new Thread() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1500);
                                    mHandler.sendEmptyMessage(1);
                                    String msg = packet.optString("msg");
                                    int type = packet.optInt("type", 0);
                                    Intent intent = new Intent();
                                    intent.setClass(YaoYiYaoActivity.this,
                                            RedPacketActivity.class);
                                    // The result screen gets the prize type (0 when absent) and
                                    // the message from the reply; request code 1 brings its result
                                    // back to onActivityResult.
                                    intent.putExtra(IntentKeys.TYPE, type);
                                    intent.putExtra(IntentKeys.MESSAGE, msg);
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(
                                            R.anim.scale_rotate,
                                            R.anim.my_alpha_action);
                                    Thread.sleep(500);
                                    startBoolean = true;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }.start();
                        ((AQuery) mQuery.id(R.id.yaocount)).text(count + "");
                    }
                }
            } else {
                allowDrawAgain(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only result code 1 opens sharing; the ShareTools instance is created on first use with type
     * 2 and the image view, then reused.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            if(tools == null) {
                tools = new ShareTools(this);
                tools.setType(2, mImageView);
            }
            tools.showShare();
        }
    }

    /**
     * Rocks the image between 0 and 15 degrees about its centre, 300 ms per pass with 20 reversing
     * repeats. The 21 passes take about 6.3 s unless stopRotateAnimation clears them first.
     */
    public void startRotateAnimation() {
        if (mRotateAnimation == null) {
            int width = mImageView.getWidth();
            int height = mImageView.getHeight();
            mRotateAnimation = new RotateAnimation(0f, 15f, width / 2,
                    height / 2);
            mRotateAnimation.setDuration(300);
            mRotateAnimation.setRepeatCount(20);
            mRotateAnimation.setRepeatMode(Animation.REVERSE);
        }
        mImageView.startAnimation(mRotateAnimation);
    }

    /**
     * Does nothing before the animation has been built once.
     */
    public void stopRotateAnimation() {
        if (mRotateAnimation != null) {
            mImageView.clearAnimation();
        }
    }

    /**
     * Handles messages on the thread that created it in initialise; message 1 stops the wobble and
     * other codes are ignored.
     */
    class ShakeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopRotateAnimation();
                    break;
            }
        }
    }

    /**
     * Runs 500 ms after the last qualifying shake sample. It always hides the bottom layout, but
     * it posts a draw only when startBoolean is set or yaoTime plus 5000 ms is still ahead of the
     * clock.
     */
    class ShakeRunnable implements Runnable {
        @Override
        public void run() {
            mBottomLayout.setVisibility(View.GONE);
            isShow = false;
            if (yaoTime + 5000 > System.currentTimeMillis() || startBoolean) {
                // Clearing startBoolean before posting blocks further draws until the tag-2
                // success thread or allowDrawAgain sets it back.
                startBoolean = false;
                startRotateAnimation();
                vibrate();
                mClient.setMethod(HttpManager.POST_METHOD);
                mClient.setUrl("https://app.shakeapp.example/lottery/use");
                mClient.createParams();
                mClient.addParam("token", UserSession.token);
                mClient.addParam("appVersion", ResponseUtils.appVersion);
                mClient.addParam("type", "2");
                // Tag 2 sends the reply to the draw branch of onHttpClientSuccess and lets
                // allowDrawAgain recognise it on failure.
                mClient.setTag(2);
                mClient.doPost();
            }
        }
    }

    @Override
    public void onHttpClientTimeOut(String url, Object tag) {
    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {
    }

    @Override
    public void onNoNetwork(String url, Object tag) {
    }

    /**
     * A failed draw must re-open drawing; otherwise startBoolean stays false and every later shake
     * is ignored.
     */
    @Override
    public void onError(String url, Object tag) {
        allowDrawAgain(tag);
    }

    @Override
    public void onResult(String url, Object tag) {
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_yaoyiyao;
    }

    /**
     * onResume uses the sensor manager fetched here, so this must run before the first resume. The
     * tag-1 GET loads the hints and count.
     */
    @Override
    public void initialise() {
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        TitleBarHelper.setTitle(this, "摇一摇");
        mQuery = new AQuery(this);
        ((AQuery) mQuery.id(R.id.introduce_top_image)).text("每天摇一摇,更多收益");
        mClient.doGet(ApiUrls.toYaoYaoUrl(), 1);
        mHandler = new ShakeHandler();
        mRunnable = new ShakeRunnable();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void findViewsById() {
        mTextView = (TextView) findViewById(R.id.introduce_top_image);
        mLayout = (LinearLayout) findViewById(R.id.yaoyiyao_introduce_layout);
        mBottomLayout = (LinearLayout) findViewById(R.id.introduce_bottom);
        mMidLayout = (LinearLayout) findViewById(R.id.introduce_mid);
        mImageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void setViewsValue() {
        mLayout.setOnClickListener(this);
    }

    @Override
    public void setViewsOnListener() {
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onStartActivity() {
    }

    /**
     * Tapping any of the three hint layouts toggles the bottom list; a tap on the image is caught
     * but does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == mLayout.getId() || view.getId() == mMidLayout.getId() || view.getId() == mBottomLayout.getId()) {
            toggle();
        } else if (view.getId() == mImageView.getId()) {

        }
    }

    public void toggle() {
        if (isShow) {
            mBottomLayout.setVisibility(View.GONE);
            isShow = false;
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }

    /**
     * Example of the speed check: samples 100 ms apart whose change vector has length 25 give 25 /
     * 100 * 10000 = 2500, which passes the 2000 threshold. A length of 15 gives 1500 and is
     * ignored.
     */
    public void onSensorChanged(SensorEvent event) {
        if(count < 1) return;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < MIN_SHAKE_INTERVAL) {
                return;
            }
            // Updated only for accepted samples, so each gap is measured from the last sample that
            // was kept.
            lastUpdateTime = currentUpdateTime;


            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // 加速度变化量除以时间间隔，作为摇动速度
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                    + deltaZ * deltaZ)
                    / timeInterval * 10000;

            if (speed >= SHAKE_THRESHOLD) {
                XkLogger.debug("摇一摇");
                postHandlerRunnable();
            }
        }
    }

    /**
     * Removing the pending runnable before reposting debounces the shake: continuous shaking keeps
     * pushing the run back, so one burst yields a single run 500 ms after its last qualifying
     * sample.
     */
    public void postHandlerRunnable() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 500);
    }


    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void vibrate() {
        vibrator.vibrate(500);
    }

    /**
     * Only tag 2 re-opens drawing. equals is false for a null or non-Integer tag, so other
     * failures leave startBoolean unchanged.
     */
    private void allowDrawAgain(Object tag) {
        if (Integer.valueOf(2).equals(tag)) {
            startBoolean = true;
        }
    }

    // 是否允许发起摇奖请求
    private Boolean startBoolean = true;
}
