/*
 * Shake-to-draw screen. initialise fetches how many shakes remain (tag Yao_COUNT), and onResume
 * registers an accelerometer listener. When count is at least 1 and any axis exceeds 14,
 * postHandlerRunnable debounces the shake by 500 ms into execute. execute accepts a shake at most
 * once per 5 seconds and only while no draw is running; it plays a sound, vibrates, POSTs the draw
 * with tag Yao_USE, and starts the tree animation and falling gold. A successful reply updates the
 * count and, after one second, stops the shake and opens RedPacketActivity for result. Result code
 * 1 from that activity brings up the share panel. isRunning and creaetTiem are the shared state
 * that gates every draw.
 */
package com.jalrera.p2b.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.activity.IActivity;
import com.synero.tools.log.XkLogger;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.BrowserTitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.ShareTools;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.tools.UserPreferences;

import java.util.Random;

import org.json.JSONObject;

public class TreeActivity extends IActivity implements SensorEventListener, View.OnClickListener,
		OnHttpClientListener {

	private ImageView tree, mVoice;
	private TextView mCountTextView;
	/**
	 * Remaining shakes as reported by the server; onSensorChanged ignores all readings while this
	 * is below 1.
	 */
	private int count = 0;
	private UseRunnable mTreeRunnable;
	private Handler treeHandler;
	private HttpManager mClient;
	private AnimationDrawable mTreeAnimation;
	private Vibrator vibrator;
	private SoundPool soundPool;
	private GoldDropper mRunnable;
	private TreeHandler mHandler;
	private RelativeLayout tree_view;
	private ShareTools tools;

	/**
	 * Tags passed to doGet and setTag so onHttpClientSuccess can tell replies apart.
	 */
	private final int Yao_COUNT = 1;
	private final int Yao_USE = 2;
	private final int Yao_SHARE = 3;

	/**
	 * Time in ms of the last accepted shake; starting at 0 lets the first shake pass the 5-second
	 * check.
	 */
	private long creaetTiem = 0;
	/**
	 * Set in execute and cleared only by stopShake; while true, further shakes are ignored.
	 */
	public boolean isRunning = false;

	/**
	 * Number of gold images dropped in the initial burst of each shake.
	 */
	private final int goldCount = 20;

	private SensorManager mSensorManager;
	private UserPreferences mKey;

	/**
	 * Empty Handler subclass created in onStartActivity; GoldDropper posts itself on it and is
	 * removed from it.
	 */
	class TreeHandler extends Handler {

	}

	// Drops one gold image and reschedules itself every 100 ms until removed from mHandler
	class GoldDropper implements Runnable {

		/**
		 * These fields are read from tree once, when the single GoldDropper is built on the first
		 * shake, and mRunnable is reused afterwards, so later shakes use the tree geometry from
		 * that moment.
		 */
		private Random random = new Random();
		private float startX = tree.getX();
		private float startY = tree.getY();
		/**
		 * nextInt needs a positive bound, so drops require the tree to be wider than 50 px and at
		 * least 2 px high.
		 */
		private int rangeX = tree.getWidth() - 50;
		private int treeHeight = tree.getHeight();
		private float endX = startX + rangeX;
		private float endY = startY + treeHeight - 50;
		private int interval = 1;

		@Override
		public void run() {
			// Example: tree at x=100, y=200, 300x400 px gives rangeX=250 and endY=550; start_left
			// falls in 100..349 and start_top in 200..399, so an image starting at 300 falls 250
			// px over 1000..2999 ms.
			float start_left = random.nextInt(rangeX) + startX;
			float start_top = random.nextInt(treeHeight / 2) + startY;
			createGoldImage(start_left, start_top, endY - start_top, random.nextInt(2000) + 1000);


			// Reposts the same instance, so the drops continue until stopShake or onDestroy
			// removes mRunnable from mHandler.
			mHandler.postDelayed(mRunnable, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RedPacketActivity is started with request code 1; a result code of 1 opens sharing, and
		// ShareTools is created only once, with type 2 and mVoice.
		if (resultCode == 1) {
			if (tools == null) {
				tools = new ShareTools(this);
				tools.setType(2, mVoice);
			}

			tools.showShare();
		}


	}

	/**
	 * Wraps execute so the same instance can be removed from and reposted on treeHandler, which
	 * gives the debounce.
	 */
	class UseRunnable implements Runnable {
		@Override
		public void run() {
			execute();
		}
	}

	@Override
	public int setContentViewId() {
		return R.layout.activity_tree;
	}

	@Override
	public void initialise() {
		mKey = UserPreferences.getInstance(this);

		// Loaded only once; execute plays sample ID 1, which matches this single load.
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			soundPool.load(this, R.raw.shake_sound_male, 1);
		}

		mClient = new HttpManager(this);
		mClient.setListener(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		BrowserTitleBar mTitleBar = TitleBarHelper.setTitle(this, "摇一摇");
		mTitleBar.setRightImage(R.drawable.icon_helper);
		mTitleBar.setOnRightClickListener(new BrowserTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				startActivity(new Intent(TreeActivity.this, TreeHelpActivity.class));
			}
		});
		mTitleBar.setRightVisible(true);

		// Initial fetch of the remaining shake count; its reply sets count, which enables the
		// sensor check.
		mClient.doGet(ApiUrls.toYaoYaoUrl(), Yao_COUNT);

		if (mTreeRunnable == null) {
			mTreeRunnable = new UseRunnable();
		}
		treeHandler = new Handler();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts in onResume and stops in onPause, so shakes are only read while the
		// screen is in the foreground.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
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
	}

	@Override
	protected void onDestroy() {
		// Stops the self-posting gold loop so it does not keep adding views after the activity is
		// destroyed.
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}

		super.onDestroy();
	}

	@Override
	public void findViewsById() {

		tree = (ImageView) findViewById(R.id.tree);
		tree.setOnClickListener(this);
		tree_view = (RelativeLayout) findViewById(R.id.tree_view);

		mCountTextView = (TextView) findViewById(R.id.tree_count);

		mVoice = (ImageView) findViewById(R.id.tree_voice);
	}

	@Override
	public void setViewsValue() {
		// The tree's drawable must be an AnimationDrawable or this cast throws; stopping it leaves
		// the tree still until a shake.
		mTreeAnimation = (AnimationDrawable) tree.getDrawable();
		mTreeAnimation.stop();

		if (mKey.isVoiceEnabled()) {
			mVoice.setImageResource(R.drawable.icon_voice_on);
		} else {
			mVoice.setImageResource(R.drawable.icon_voice_off);
		}
	}

	@Override
	public void setViewsOnListener() {
		mVoice.setOnClickListener(this);
	}

	@Override
	public void onStartActivity() {
		mHandler = new TreeHandler();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings are in m/s²; gravity alone is about 9.8 on one axis, so 14 on any axis requires
		// a real shake.
		if (count >= 1) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				if (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14) {
					XkLogger.debug("摇一摇");

					postHandlerRunnable();

				}
			}
		}
	}

	/**
	 * Each strong reading cancels the pending run and schedules it 500 ms later, so a continuous
	 * shake triggers execute once, about 500 ms after the last strong reading.
	 */
	public void postHandlerRunnable(){
		treeHandler.removeCallbacks(mTreeRunnable);
		treeHandler.postDelayed(mTreeRunnable, 500);
	}

	/**
	 * Example: a shake accepted at 0 s sets creaetTiem; a shake at 3 s is ignored, and one at 6 s
	 * is accepted only if stopShake has cleared isRunning by then.
	 */
	public synchronized void execute() {
		if (System.currentTimeMillis() - creaetTiem > 5 * 1000 && !isRunning) {
			isRunning = true;
			creaetTiem = System.currentTimeMillis();
			if (mKey.isVoiceEnabled()) {
				soundPool.play(1, 1, 1, 0, 0, 1);
			}
			vibrator.vibrate(500);

			if (mClient == null) {
				mClient = new HttpManager(this);
				mClient.setListener(this);
			}
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.example/lottery/use");
			mClient.clearParams();
			mClient.addParam("token", UserSession.token);
			mClient.addParam("appVersion", ResponseUtils.appVersion);
			mClient.setTag(Yao_USE);
			mClient.doPost();

			// The animation and the falling gold start right away, before the draw reply arrives;
			// the reply handlers end them via stopShake.
			startShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		// Toggles the stored voice setting and its icon together; execute reads the same setting
		// before playing the sound.
		if (v.getId() == mVoice.getId()) {
			if (mKey.isVoiceEnabled()) {
				mVoice.setImageResource(R.drawable.icon_voice_off);
				mKey.setVoiceEnabled(false);
			} else {
				mVoice.setImageResource(R.drawable.icon_voice_on);
				mKey.setVoiceEnabled(true);
			}

		}
	}

	private void startShake() {
		if (!mTreeAnimation.isRunning()) {
			mTreeAnimation.start();
		}

		dropGoldImages();
	}

	/**
	 * Besides stopping the visuals, this is the only place that clears isRunning, so every draw
	 * path must reach it for later shakes to be accepted.
	 */
	private void stopShake() {
		if (mTreeAnimation.isRunning()) {
			mTreeAnimation.stop();
		}

		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}

		isRunning = false;
	}

	/**
	 * Drops a burst of goldCount images lasting 1000..1999 ms each, then starts the GoldDropper
	 * loop for continuous single drops.
	 */
	private void dropGoldImages() {
		if (mRunnable == null) {
			mRunnable = new GoldDropper();
		}

		float startX = tree.getX();
		float startY = tree.getY();
		int rangeX = tree.getWidth() - 50;
		int treeHeight = tree.getHeight();
		float endX = startX + rangeX;
		float endY = startY + treeHeight - 50;

		Random random = new Random();
		for (int index = 0; index < goldCount; index++) {
			float start_left = random.nextInt(rangeX) + startX;
			float start_top = random.nextInt(treeHeight / 2) + startY;
			createGoldImage(start_left, start_top, endY - start_top, random.nextInt(1000) + 1000);
		}

		mHandler.post(mRunnable);
	}

	/**
	 * Adds a gold image to tree_view and slides it yLength px down over time ms. It is removed when
	 * the animation ends, so images do not pile up.
	 */
	public void createGoldImage(float x, float y, float yLength, int time) {
		final ImageView goldImage = new ImageView(this);
		goldImage.setImageResource(R.drawable.icon_gold);
		goldImage.setX(x);
		goldImage.setY(y);
		tree_view.addView(goldImage);


		// The animation only moves the drawing, so the view stays at x,y in the layout until the
		// end listener removes it.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, yLength);
		ta.setDuration(time);
		goldImage.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				tree_view.removeView(goldImage);
			}
		});
	}

	@Override
	public void onHttpClientStart(String url, Object flag) {

	}

	@Override
	public void onHttpClientSuccess(final String url, Object flag, final String msg) {
		try {
			// A non-Integer flag throws ClassCastException here, which the outer catch prints.
			int flagInt = (Integer) flag;

			if (flagInt == Yao_COUNT) {
				if (ResponseUtils.isSuccess(this, msg)) {
					JSONObject obj = ResponseUtils.getData(msg);
					count = obj.optInt("count");

					mCountTextView.setText(count + "");
				}
			} else if (flagInt == Yao_USE) {
				if (ResponseUtils.isSuccess(this, msg)) {
					final JSONObject obj = ResponseUtils.getData(msg);
					// A missing count defaults to 0, which stops onSensorChanged from accepting
					// further shakes.
					count = obj.optInt("count", 0);
					// The one-second sleep keeps the shake running at least that long after the
					// reply; then the shake stops and RedPacketActivity opens with the reply's
					// type and message.
					Thread thread = new Thread() {
						public void run() {
							try {
								Thread.sleep(1000);
								stopShake();

								String summaryMsg = obj.optString("msg");
								int type = obj.optInt("type", 0);


								Intent mIntent = new Intent();
								mIntent.setClass(TreeActivity.this, RedPacketActivity.class);
								mIntent.putExtra(IntentKeys.TYPE, type);
								mIntent.putExtra(IntentKeys.MESSAGE, summaryMsg);
								startActivityForResult(mIntent, 1);
								overridePendingTransition(R.anim.scale_rotate, R.anim.my_alpha_action);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					thread.start();

					// The count label is updated at once, while the delayed thread is still
					// sleeping.
					mCountTextView.setText(count + "");
				} else {
					// A rejected draw reply stops the shake, which clears isRunning so another
					// shake can be accepted.
					stopShake();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpClientTimeOut(String url, Object flag) {
	}

	@Override
	public void onHttpClient404(String url, Object flag) {

	}

	@Override
	public void onHttpclientExeception(String url, Object flag) {

	}

	@Override
	public void onNoNetwork(String url, Object flag) {

	}

	@Override
	public void onError(String url, Object flag) {
		// Stops the shake so isRunning is cleared after an error reply.
		stopShake();
	}

	@Override
	public void onResult(String url, Object flag) {

	}

}
