/*
 * Counts a verification-code wait down on a button, once a second. Each start disables the button
 * and posts TickRunnable, which sends an empty message to TickHandler and reposts itself after
 * 1000 ms. The handler shows the seconds left, notifies the TickListener, then decrements. At zero
 * it cancels the repost and re-enables the button with idleText. The Handler binds to the
 * constructing thread's Looper and changes views, so build and use the timer on the UI thread.
 */
package com.jalrera.p2b.tools;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.jalrera.p2b.R;

/**
 * 验证码倒计时助手
 */
public class VerifyCodeTimer {

	/**
	 * 闲置文字
	 */
	private String idleText = "获取验证码";

	/**
	 * 秒
	 */
	private int secondsLeft = 60;

	/**
	 * 按钮
	 */
	private Button button;

	/**
	 * 语音验证码View
	 */
	private TextView voiceCodeView;
	private TextView voicePrefixView;

	/** 倒计时运行的线程 */
	private TickRunnable tickTask;

	/** 倒计时运行的句柄 */
	private TickHandler handler;

	/**
	 * 倒计时监听器
	 */
	private TickListener tickListener;

	/**
	 * 剩余秒数不带“秒”字
	 * 
	 * @see #useNumericCount()
	 */
	private boolean showPlainCount = false;

	/**
	 * @param button
	 *            当前的按钮
	 */
	public VerifyCodeTimer(Button button) {
		this.button = button;
		tickTask = new TickRunnable();
		handler = new TickHandler();
	}

	/**
	 * @param button
	 *            当前的按钮
	 * @param voiceCodeView
	 *            语音验证码View
	 * @param voicePrefixView
	 *            语音验证码前缀View
	 */
	public VerifyCodeTimer(Button button, TextView voiceCodeView,
			TextView voicePrefixView) {
		this.button = button;
		this.voiceCodeView = voiceCodeView;
		this.voicePrefixView = voicePrefixView;
		tickTask = new TickRunnable();
		handler = new TickHandler();
	}

	/**
	 * 设置监听器
	 * 
	 * @param tickListener
	 */
	public void setTickListener(TickListener tickListener) {
		// A null argument is ignored, so once a listener is set it cannot be cleared through this
		// method.
		if (tickListener != null)
			this.tickListener = tickListener;
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		secondsLeft = 60;
		// Without this removal, two chains would each decrement, and the label would drop by two
		// every second.
		handler.removeCallbacks(tickTask);
		handler.post(tickTask);
		button.setEnabled(false);
	}

	/**
	 * 开始倒计时
	 */
	public void start(String text) {
		// The new idle text stays for later calls too, because start() does not reset it.
		this.idleText = text;
		secondsLeft = 60;
		handler.removeCallbacks(tickTask);
		handler.post(tickTask);
		button.setEnabled(false);
	}

	/**
	 * 重置并开始
	 */
	public void start(String idleText, int seconds) {
		this.idleText = idleText;
		// The count is shown before it is decremented: for example 3 shows 3, 2 and 1, then
		// restores the idle text on the fourth tick, about three seconds after start; 0 or less
		// restores it on the first tick.
		this.secondsLeft = seconds;
		// Like the other start overloads, this one drops any pending tick first, so a restart
		// keeps a single tick chain.
		handler.removeCallbacks(tickTask);
		handler.post(tickTask);
		button.setEnabled(false);
	}

	/**
	 * 剩余秒数不带“秒”字
	 */
	public void useNumericCount() {
		this.showPlainCount = true;
	}

	/**
	 * 停止计数
	 */
	public void stop() {
		// This only cancels the repost; the button keeps its current text and stays disabled.
		handler.removeCallbacks(tickTask);
	}

	/**
	 * 停止计数并将按钮恢复为可点击的“获取”
	 */
	public void reset() {
		handler.removeCallbacks(tickTask);
		button.setEnabled(true);
		button.setText("获取");
	}

	class TickRunnable implements Runnable {

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			handler.postDelayed(tickTask, 1000);
		}
	}

	class TickHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The message is handled after run has already reposted, so this removeCallbacks
			// cancels that pending repost and ends the chain.
			if (secondsLeft <= 0) {
				handler.removeCallbacks(tickTask);
				button.setEnabled(true);
				button.setText(idleText);

				// The voice code view is re-enabled only when the three-argument constructor
				// supplied both views.
				if (null != voiceCodeView && voicePrefixView != null) {
					voiceCodeView.setEnabled(true);
					voiceCodeView.setTextColor(voiceCodeView.getResources()
							.getColor(R.color.white));
					voiceCodeView.setText("语音验证码");
				}
			} else {
				if (showPlainCount) {
					button.setText("" + secondsLeft);
				} else {
					button.setText(secondsLeft + "秒");
				}
			}
			// The listener sees every value from the start count down to 0, and secondsLeft is
			// left at -1 after the zero tick.
			if (tickListener != null) {
				tickListener.onTick(secondsLeft);
			}
			secondsLeft--;
		}
	}

	/**
	 * 倒计时监听器
	 */
	public static interface TickListener {

		/**
		 * 倒计时改变
		 * 
		 * @param secondsLeft
		 *            表示剩余时间（秒）
		 */
		public void onTick(int secondsLeft);
	}
}
