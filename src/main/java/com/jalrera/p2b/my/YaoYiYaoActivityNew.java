/*
 * Runs a shake-to-draw screen. Accelerometer readings are throttled and turned into a speed
 * figure, and a strong enough shake posts a debounced runnable that sends a draw request, but only
 * when no dialog is open and no earlier draw is still pending. Replies arrive keyed by an integer
 * tag: 1 loads the remaining count, rule data and scrolling winner list; 2 is a draw result; 3 is
 * a page of prize records. A draw result waits on a background thread and is then handed to
 * ResultHandler, which stops the animation and shows the result dialog on the main thread. The
 * startBoolean flag and the count field gate shaking, and mCurrentPage and mMaxPage hold the
 * record paging state shared by loading, failure handling and the award dialog.
 */
package com.jalrera.p2b.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IHttpActivity;
import com.synero.tools.log.XkLogger;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.VerticalTextview;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ShareTools;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.TitleBarFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YaoYiYaoActivityNew extends IHttpActivity implements
    SensorEventListener, View.OnClickListener, CanRefreshLayout.a,
    CanRefreshLayout.b {
  /** 加速感应器 */
  private SensorManager mSensorManager;

  /**
   * Its background must be an AnimationDrawable, because the start and stop methods cast it to
   * one.
   */
  private ImageView ivAnim;

  /**
   * A single instance is reused so that removeCallbacks can cancel a run that is still pending.
   */
  private ShakeRunnable mRunnable;

  private Vibrator vibrator;

  /**
   * Remaining shakes reported by the server; onSensorChanged ignores every reading while this is
   * below 1.
   */
  private int count = 0;

  /**
   * Time of the last accepted reading. It starts at 0, so the first reading gets a huge timeDiff
   * and a speed near zero.
   */
  private long lastUpdateTime;

  private long yaoTime;

  /**
   * Previous axis values, starting at 0; each accepted reading's deltas are taken against them.
   */
  private float lastX;

  private float lastY;

  private float lastZ;

  private ResultHandler mHandler;

  /**
   * Milliseconds; readings that arrive closer together than this are dropped.
   */
  private static final int SHAKE_MIN_INTERVAL = 70;

  private Animation mRotateAnimation = null;

  private boolean isShow = false;

  // true 可以发起摇一摇请求(上一次结果已返回)
  private Boolean startBoolean = true;

  private LinearLayout mYaoLayout;

  private LinearLayout mBottomLayout;

  private TextView tv1, tv2, tv3;

  private Button btnOK, btnView;

  /**
   * Sent as the "type" extra to MyWelfareActivity; prize types that showResultDialog does not map
   * keep the previous value.
   */
  private int welfare = 0;

  private AQuery query;

  // 摇一摇回来的奖品等级
  private int mType;

  // 摇一摇活动,奖品信息提示
  private String mMsg;

  // 分享工具
  private ShareTools tools;

  // 我的奖品记录
  private Dialog mAwardDialog;

  // 摇一摇,规则
  private Dialog mRuleDialog;

  /**
   * Result dialog, built once and reused; while it shows, ShakeRunnable ignores shakes.
   */
  private Dialog mDialog;

  /**
   * Rule hints from the tag-1 reply, shown in the first section of the rule dialog.
   */
  private JSONArray mRaw;

  /**
   * Prize names from the tag-1 reply; the rule dialog opens only once this is non-null.
   */
  private JSONArray mAward;

  /**
   * Backing list of mRecordAdapter; each map has the keys "date" and "text". It is created when
   * the award dialog is first built.
   */
  private List<Map<String, String>> mRecordList;

  private SimpleAdapter mRecordAdapter;

  protected ListView mPullRefreshListView;

  private RefreshHandler mRefreshHandler;

  private CanRefreshLayout mRefresh;

  private static final int ACCELEROMETER_TYPE = Sensor.TYPE_ACCELEROMETER;

  private static final int SHAKE_THRESHOLD = 2000;

  private VerticalTextview vtRecord;

  /**
   * One-based page of prize records most recently requested.
   */
  private int mCurrentPage = 1;

  /**
   * Taken from the "pages" field of a tag-3 reply; onLoadMore clamps mCurrentPage to it.
   */
  private int mMaxPage = 1;

  @Override
  protected void onResume() {
    super.onResume();
    // Registers on every resume at game rate; onPause and onStop both unregister, so readings stop
    // whenever the screen is not in front.
    mSensorManager.registerListener(this,
        mSensorManager.getDefaultSensor(ACCELEROMETER_TYPE),
        SensorManager.SENSOR_DELAY_GAME);
  }

  @Override
  protected void onStop() {
    mSensorManager.unregisterListener(this);
    super.onStop();
  }

  @Override
  protected void onPause() {
    mSensorManager.unregisterListener(this);
    super.onPause();
    // Auto-scroll is not restarted on resume; only a tag-1 reply starts it.
    vtRecord.stopAutoScroll();
  }

  @Override
  public void onHttpClientSuccess(final String tag, final Object result,
      String body) {
    try {
      // The result is the tag given with the request. A reply that fails the API check, or a
      // non-Integer result, goes to undoFailedRequest instead.
      if (AppUtils.handleApiResponse(this, body) && result instanceof Integer) {
        int flag = (Integer) result;
        if (flag == 1) {
          JSONObject json = AppUtils.parseDataObject(body);
          mRaw = json.optJSONArray("raw");
          mAward = json.optJSONArray("award");
          count = json.optInt("count");
          query.id(R.id.tv_count).text(
              Html.fromHtml("您还有<font color='#DBB56F'> " + count
                  + "</font> 次摇一摇机会"));
          List<String> tempList = new ArrayList<String>();
          JSONArray list = json.optJSONArray("scrollList");

          // Each scroller line is "用户" followed by the entry's phone and text fields; with no list
          // or an empty one, the scroller is left as it was.
          if (list != null) {
            JSONObject[] arr = new JSONObject[list.length()];
            for (int i = 0; i < list.length(); i++) {
              arr[i] = list.optJSONObject(i);
              tempList.add("用户" + arr[i].optString("phone")
                  + arr[i].optString("text"));
            }
          }
          if (tempList.size() > 0) {
            vtRecord.setTextList(tempList);
            vtRecord.startAutoScroll();
          }

        } else if (flag == 2) {
          final JSONObject json = AppUtils.parseDataObject(body);
          // The count shown is updated at once, while the prize itself appears only after the
          // delays below.
          count = json.optInt("count", 0);
          query.id(R.id.tv_count).text(
              Html.fromHtml("您还有<font color='#DBB56F'> " + count
                  + "</font> 次摇一摇机会"));
          // 摇一摇结果
          new Thread() {
            public void run() {
              try {
                Thread.sleep(1500);
                mMsg = json.optString("msg").trim();
                // 显示奖品中奖信息
                mType = json.optInt("type", 0);
                // 0 : 什么都没摇到
                // 2 : 灵活宝加息券
                // 4 : 体验金
                // 5 : 定期加息券
                // 6 : 投资红包
                mHandler.sendEmptyMessage(1);
                Thread.sleep(500);
                startBoolean = true;

              } catch (Exception ex) {
                ex.printStackTrace();
              }
            };
          }.start();

        } else if (flag == 3) {
          JSONObject json = AppUtils.parseDataObject(body);
          // Pages are only appended here; the list view is told about the new rows in onResult for
          // tag 3.
          mMaxPage = json.optInt("pages");
          addRecords(json);
        }
      } else {
        undoFailedRequest(result);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends each entry in order and never clears, so pages pile up until the award dialog's close
   * button clears the list. A reply without a "list" array throws here, which the caller's catch
   * block logs.
   */
  private void addRecords(JSONObject json) {
    JSONArray arr = json.optJSONArray("list");
    for (int i = 0; i < arr.length(); i++) {
      JSONObject item = arr.optJSONObject(i);
      String text = item.optString("text");
      String time = item.optString("time");
      Map<String, String> map = new HashMap<String, String>();
      map.put("date", time);
      map.put("text", text);
      mRecordList.add(map);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  /**
   * Handles message 1 from onLoadMore when there is no further page, making the same two layout
   * calls that onResult makes after a page loads.
   */
  private class RefreshHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          mRefresh.a();
          mRefresh.b();
          break;
      }
    }
  }

  @Override
  public void onHttpClientStart(String tag, Object result) {

  }

  @Override
  public void onHttpClientTimeOut(String tag, Object result) {

  }

  @Override
  public void onHttpClient404(String tag, Object result) {

  }

  /*
   * 动画旋转
   */
  public void startRotateAnimation() {
    AnimationDrawable animationDrawable = (AnimationDrawable) ivAnim
        .getBackground();
    // start() does nothing on an AnimationDrawable that is already running, so it is stopped first
    // to make the animation restart.
    animationDrawable.stop();
    animationDrawable.start();

  }

  /*
   * 动画停止
   */
  public void stopRotateAnimation() {
    AnimationDrawable animationDrawable = (AnimationDrawable) ivAnim
        .getBackground();
    animationDrawable.stop();
    // Selecting frame 0 resets the image to its resting frame instead of leaving it on whichever
    // frame was showing.
    animationDrawable.selectDrawable(0);
  }

  @Override
  public void onHttpclientExeception(String tag, Object result) {

  }

  @Override
  public void onNoNetwork(String tag, Object result) {

  }

  @Override
  public void onError(String tag, Object result) {
    undoFailedRequest(result);
  }

  /**
   * A draw (tag 2) that failed stops the animation and allows the next shake; a later record page
   * (tag 3) that failed is asked for again on the next load-more.
   */
  private void undoFailedRequest(Object result) {
    // Integer.valueOf(...).equals handles a null or non-Integer result without throwing. A failed
    // draw must reset startBoolean, or shaking would stay blocked.
    if (Integer.valueOf(2).equals(result)) {
      stopRotateAnimation();
      startBoolean = true;
    } else if (Integer.valueOf(3).equals(result) && mCurrentPage > 1) {
      // Example: if the request for page 3 fails, mCurrentPage drops back to 2, so the next
      // load-more asks for page 3 again. Page 1 is never decremented.
      mCurrentPage--;
    }
  }

  @Override
  public void onResult(String tag, Object result) {
    // The result is the request tag; only tag 3 needs the list refreshed and the loading state
    // ended.
    int flag = (Integer) result;
    if (flag == 3) {
      mRecordAdapter.notifyDataSetChanged();
      mRefresh.a();
      mRefresh.b();
    }
  }

  @Override
  public int setContentViewId() {

    return R.layout.activity_yaoyiyao_new;
  }

  @Override
  public void initialise() {
    TitleBarFactory.createBlueTitleBar(this, "摇一摇");
    mRefreshHandler = new RefreshHandler();
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    query = new AQuery(this);
    // Sends the tag-1 request that fills count, rules and the scroller. mSensorManager, fetched
    // below, is used by onResume and onPause, so those depend on this method having run.
    mClient.doGet(ApiUrls.toYaoYaoUrl(), 1);
    mHandler = new ResultHandler();
    mRunnable = new ShakeRunnable();
    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
  }

  @Override
  public void findViewsById() {
    ivAnim = (ImageView) findViewById(R.id.iv_anim);
    vtRecord = (VerticalTextview) findViewById(R.id.vt_record);
  }

  @Override
  public void setViewsValue() {
    vtRecord.setText(12, 5, Color.WHITE);
    vtRecord.setTextStillTime(3000);
    vtRecord.setAnimTime(300);
  }

  @Override
  public void setViewsOnListener() {
    query.id(R.id.ib_award).clicked(this);
    query.id(R.id.ib_rule).clicked(this);
    query.id(R.id.red_button).clicked(this);
    query.id(R.id.red_share).clicked(this);

  }

  @Override
  public void onStartActivity() {

  }

  /*
   * 点击事件处理
   */
  @Override
  public void onClick(View v) {
    // Every click requests page mCurrentPage with tag 3, even when the dialog already exists; the
    // dialog itself is built only once.
    if (v.getId() == R.id.ib_award) {
      // 我的奖品
      mClient.doGet(ApiUrls.yaoRecordUrl(mCurrentPage), 3);
      if (mAwardDialog == null) {
        mAwardDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(
            R.layout.yao_award_layout, null);
        mRefresh = (CanRefreshLayout) view.findViewById(R.id.refresh);

        // Pull-to-refresh is turned off, so only load-more drives paging; onRefresh is empty.
        mRefresh.setRefreshEnabled(false);
        mPullRefreshListView = (ListView) view
            .findViewById(R.id.can_content_view);

        View emptyView = LayoutInflater.from(this).inflate(
            R.layout.empty_layout, null);
        ((ViewGroup) mPullRefreshListView.getParent()).addView(emptyView);
        mPullRefreshListView.setEmptyView(emptyView);
        mPullRefreshListView.setAdapter(createRecordAdapter());
        mRefresh.setHeaderHeight((int) getResources().getDimension(
            R.dimen.pull_refresh_min_height));
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        ((ImageView) view.findViewById(R.id.iv_close))
            .setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                // Closing resets paging to page 1 and clears the rows, so the next open starts
                // over instead of appending to the old list.
                mAwardDialog.dismiss();
                mRecordList.clear();
                mCurrentPage = 1;
                mMaxPage = 1;
              }
            });
        mAwardDialog.setCanceledOnTouchOutside(false);
        mAwardDialog.setContentView(view);
      }
      mAwardDialog.show();
    } else if (v.getId() == R.id.ib_rule && mAward != null) {
      // 规则活动
      if (mRuleDialog == null) {
        mRuleDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.yao_rule_layout,
            null);
        LinearLayout layout1 = (LinearLayout) view
            .findViewById(R.id.yao_rule_1);
        LinearLayout layout2 = (LinearLayout) view
            .findViewById(R.id.yao_rule_2);
        SignHintViews.showYaoHints(this, mRaw, layout1);

        JSONArray array = new JSONArray();
        StringBuilder builder = new StringBuilder();
        // Joins the prize names with "、". Example: ["A","B","C"] becomes "A、B、C", and a single
        // name gets no separator.
        for (int i = 0; i < mAward.length(); i++) {
          builder.append(mAward.optString(i));
          if (mAward.length() > 1 && i != mAward.length() - 1) {
            builder.append("、");
          }
        }
        // The joined text goes in as one element, so the second rule section shows a single line.
        array.put(builder);
        SignHintViews.showYaoHintsList(this, array, layout2);

        ((ImageView) view.findViewById(R.id.iv_close))
            .setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                mRuleDialog.dismiss();
              }
            });
        mRuleDialog.setCanceledOnTouchOutside(false);
        mRuleDialog.setContentView(view);
      }
      mRuleDialog.show();
    } else if (v.getId() == R.id.red_button) {

    } else if (v.getId() == R.id.red_share) {

    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // No shake is detected until a tag-1 or tag-2 reply reports a count of at least 1.
    if (count >= 1 && event.sensor.getType() == ACCELEROMETER_TYPE) {
      long currentTime = System.currentTimeMillis();
      long timeDiff = currentTime - lastUpdateTime;
      // The early return leaves lastUpdateTime unchanged, so the interval is measured from the
      // last accepted reading. It also keeps timeDiff at 70 or more, so the division below never
      // divides by zero.
      if (timeDiff < SHAKE_MIN_INTERVAL) // 过滤过于频繁的速度结果,去除抖动值
        return;
      lastUpdateTime = currentTime;

      float currentX = event.values[0];
      float currentY = event.values[1];
      float currentZ = event.values[2];
      float deltaX = currentX - lastX;
      float deltaY = currentY - lastY;
      float deltaZ = currentZ - lastZ;
      lastX = currentX;
      lastY = currentY;
      lastZ = currentZ;
      // 求平均速度
      double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
          * deltaZ)
          / timeDiff * 10000;
      if (speed >= SHAKE_THRESHOLD) {
        XkLogger.debugSuccess("摇一摇");
        postHandlerRunnable();
      }
    }

  }

  /**
   * Each qualifying reading cancels the pending run and posts it again 500 ms later, so a burst of
   * readings fires once, 500 ms after its last strong reading.
   */
  public void postHandlerRunnable() {
    // 防止连续摇动重复触发
    mHandler.removeCallbacks(mRunnable);
    mHandler.postDelayed(mRunnable, 500);
  }

  /**
   * Runs on the main thread through mHandler, so checking whether dialogs are showing and starting
   * the animation happen on the UI thread.
   */
  class ShakeRunnable implements Runnable {
    @Override
    public void run() {
      // 有窗口显示时不处理摇一摇
      if ((mDialog == null || !mDialog.isShowing())
          && (mAwardDialog == null || !mAwardDialog.isShowing())
          && (mRuleDialog == null || !mRuleDialog.isShowing())
          && (tools == null || tools.getmController() == null
          || !tools.getmController().b())) {
        isShow = false;
        // A request is sent only when startBoolean is true or yaoTime is less than 5000 ms old.
        // Clearing startBoolean blocks further shakes until the result thread or a failed draw sets
        // it back.
        if (yaoTime + 5000 > System.currentTimeMillis() || startBoolean) {
          startBoolean = false;
          startRotateAnimation();
          vibrateDevice();
          // Tag 2 sends the reply to the flag-2 branch of onHttpClientSuccess, or to
          // undoFailedRequest if it fails.
          mClient.setMethod(HttpManager.POST_METHOD);
          mClient.setUrl("https://app.shakeapp.example/lottery/use");
          mClient.clearParams();
          mClient.addParam("token", UserSession.token);
          mClient.addParam("appVersion", AppUtils.appVersion);
          mClient.addParam("type", "2");
          mClient.setTag(2);
          mClient.doPost();
        }
      }
    }

  }

  private void vibrateDevice() {
    vibrator.vibrate(500);

  }

  /**
   * Maps the prize type to welfare: 6→0, 4→3, 2→2, 1→1. Types 0, 5 and 7 leave welfare as it was.
   */
  private void showResultDialog(int type, String msg) {
    if (type == 6) { // 红包
      welfare = 0;
    } else if (type == 4) { // 体验金
      welfare = 3;
    } else if (type == 2) { // 灵活宝加息券
      welfare = 2;
    } else if (type == 1) {
      welfare = 1;
    }

    // Views are looked up only when the dialog is first built; text and visibility are set again
    // on every call below.
    if (mDialog == null) {
      mDialog = new Dialog(this, R.style.dialog);
      View view = LayoutInflater.from(this).inflate(R.layout.yao_result_layout,
          null);
      tv1 = (TextView) view.findViewById(R.id.tv1);
      tv2 = (TextView) view.findViewById(R.id.tv2);
      tv3 = (TextView) view.findViewById(R.id.tv3);
      mBottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
      mYaoLayout = (LinearLayout) view.findViewById(R.id.layout_yao_bg);
      ((ImageButton) view.findViewById(R.id.ib_close))
          .setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              mDialog.dismiss();
            }
          });
      btnOK = (Button) view.findViewById(R.id.ok_button);
      btnView = (Button) view.findViewById(R.id.red_button);
      ((Button) view.findViewById(R.id.red_share))
          .setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              if (tools == null) {
                tools = new ShareTools(YaoYiYaoActivityNew.this);
                tools.setType(2, ivAnim);
              }
              tools.showShare();
              mDialog.dismiss();
            }
          });
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.setContentView(view);
    }

    // Type 7 shows only the OK button; every other type shows only the button that opens the prize
    // list.
    if (type == 7) {
      btnOK.setVisibility(View.VISIBLE);
      btnView.setVisibility(View.GONE);
    } else {
      btnOK.setVisibility(View.GONE);
      btnView.setVisibility(View.VISIBLE);
    }

    // New listeners replace the previous ones each call, so each handler is bound to the current
    // dialog state.
    btnOK.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        mDialog.dismiss();
      }
    });

    btnView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        // Opens MyWelfareActivity with the welfare category and finishes this screen.
        Intent intent = new Intent();
        intent.setClass(YaoYiYaoActivityNew.this, MyWelfareActivity.class);
        intent.putExtra("type", welfare);
        startActivity(intent);
        mDialog.dismiss();
        finish();
      }
    });

    // A type outside 0, 2, 4, 5, 6 and 7 matches no branch and shows whatever layout and text the
    // last result left.
    if (type == 0) { // 什么也没摇到
      mYaoLayout.setBackgroundResource(R.drawable.yao_thanks);
      tv2.setVisibility(View.GONE);
      tv3.setVisibility(View.GONE);
      tv1.setVisibility(View.VISIBLE);
      tv1.setText("" + msg);
      mBottomLayout.setVisibility(View.GONE);
    } else if (type == 2 || type == 5) {
      if (type == 2) {
        // 灵活宝加息券
        tv3.setText("灵活宝加息券");
      } else {
        // 定期加息券
        tv3.setText("定期加息券");
      }
      mYaoLayout.setBackgroundResource(R.drawable.yao_current_coupon);
      mBottomLayout.setVisibility(View.VISIBLE);
      tv2.setVisibility(View.VISIBLE);
      tv3.setVisibility(View.VISIBLE);
      tv1.setVisibility(View.VISIBLE);
      // For coupon types msg must be numeric; parsing normalizes it, e.g. "1.50" is shown as
      // "1.5".
      tv1.setText("" + Double.parseDouble(msg));
    } else if (type == 4) {// 体验金
      mYaoLayout.setBackgroundResource(R.drawable.yao_current_coupon);
      mBottomLayout.setVisibility(View.VISIBLE);
      tv2.setVisibility(View.GONE);
      tv3.setVisibility(View.GONE);
      tv1.setVisibility(View.VISIBLE);
      tv1.setText("" + msg + "元体验金");
    } else if (type == 6) { // 红包
      mYaoLayout.setBackgroundResource(R.drawable.yao_current_coupon);
      mBottomLayout.setVisibility(View.VISIBLE);
      tv2.setVisibility(View.GONE);
      tv3.setVisibility(View.GONE);
      tv1.setVisibility(View.VISIBLE);
      tv1.setText("" + msg + "元投资红包");
    } else if (type == 7) {
      mYaoLayout.setBackgroundResource(R.drawable.yao_current_coupon);
      mBottomLayout.setVisibility(View.VISIBLE);
      tv2.setVisibility(View.GONE);
      tv3.setVisibility(View.GONE);
      tv1.setVisibility(View.VISIBLE);
      tv1.setText("" + msg);
    }

    mDialog.show();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  /**
   * Only message 1, sent by the draw-result thread, is handled; it reads mType and mMsg as set by
   * that thread.
   */
  class ResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          stopRotateAnimation();
          // A screen the user has left shows no result.
          if (!isFinishing()) {
            showResultDialog(mType, mMsg);
          }
          break;
      }
    }
  }

  /**
   * 我的奖品记录Adapter
   */
  private SimpleAdapter createRecordAdapter() {
    // Creates a new empty list each call; it is called once, when the award dialog is built, and
    // maps "date" and "text" to the row's two TextViews.
    mRecordList = new ArrayList<Map<String, String>>();
    mRecordAdapter = new SimpleAdapter(YaoYiYaoActivityNew.this, mRecordList,
        R.layout.yao_award_record_list_item, new String[]{"date", "text"},
        new int[]{R.id.tv_award_record_item_date,
            R.id.tv_award_record_item_amount});
    return mRecordAdapter;
  }

  @Override
  public void onLoadMore() {
    // Example: with mMaxPage 2 and mCurrentPage 2, the page becomes 3, exceeds the maximum and is
    // clamped back to 2, and the refresh handler ends loading without a request. Otherwise the
    // next page is requested with tag 3, and a failure undoes the increment.
    mCurrentPage++;
    if (mCurrentPage > mMaxPage) {
      mCurrentPage = mMaxPage;
      // 没有更多数据,停止刷新
      Message msg = Message.obtain();
      msg.what = 1;
      mRefreshHandler.sendMessage(msg);

    } else {
      mClient.doGet(ApiUrls.yaoRecordUrl(mCurrentPage), 3);
    }
  }

  @Override
  public void onRefresh() {

  }

}
