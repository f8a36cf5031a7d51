/*
 * Shows a horizontal carousel of bond balls, one per list item, with the selected one centered,
 * full size and opaque. drawBonds renders every ball and its text once into a wide off-screen
 * bitmap, and onDraw only paints that bitmap shifted by scrollOffset. Drags set scrollOffset
 * directly. On release, or on a tap in the attached bottom indicator view, the code either eases
 * back to the offset at touch-down or changes currentIndex and lets AnimationHandler move
 * scrollOffset toward the new bond's centering offset in 20 ms ticks. The move methods update
 * currentIndex and currentBond before the queued message is handled, and the handler clears
 * currentBond when a step ends.
 */
package com.jalrera.p2b.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.ProjectListItem;
import com.jalrera.p2b.tools.AppUtils;

import java.util.List;

public class BondView extends View {

	private Context context;

	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;

	private Handler handler;

	private ScrollLeftTask scrollLeftTask;
	private ScrollRightTask scrollRightTask;

	private SettleFromLeftTask settleFromLeftTask;
	private SettleFromRightTask settleFromRightTask;

	/**
	 * Supplied by bindBonds; drawBonds writes layout values into each item, and the handler and
	 * touch code read them back.
	 */
	private List<ProjectListItem> bonds;
	private int currentIndex = 0;
	/**
	 * Target of a step animation: set by the move methods and cleared by the handler when the step
	 * finishes.
	 */
	private ProjectListItem currentBond;

	// 默认的气球图标
	private int ballIconResDefault = R.drawable.icon_bond_ball3;

	private int ballWidth, ballHeight;
	private int viewWidth, viewHeight;
	private int totalWidth;
	/**
	 * Equals ballWidth/2 (set in init), so the term ballWidth/2 - halfBallWidth in the spacing
	 * formulas is 0.
	 */
	private int halfBallWidth;

	// 最大滚动速度
	private int scrollSpeed = 30;
	private int marginTop = 50;

	private Bitmap ballBitmap, bondIconBitmap;
	private Bitmap contentBitmap;
	private Paint bitmapPaint, ballPaint;
	private Paint redTextPaint;
	private Paint grayTextPaint;
	private Paint whiteTextPaint;
	private BondBottomView bottomView;

	// 是否正在滚动动画中
	private boolean animating = false;

	// 选中与非选中球球的大小、透明度变换系数.
	private float dragScale = 0.8f;
	private float scaleFactor = 1f;
	private int dragAlpha = 64;
	private int alphaFactor = 255;

	/**
	 * The x at which contentBitmap is drawn. Bond i is centered when this equals minus that item's
	 * totalAmount, e.g. -540*i on a 1080 px wide screen.
	 */
	private int scrollOffset = 0;
	private long downTime;
	private int downX, downY, touchX;
	private int upX, upY;
	private long animDuration = 300;

	/**
	 * Recorded at ACTION_DOWN; the settle animations bring scrollOffset back to it.
	 */
	private int originOffset = 0;

	private OnBondListener onBondListener;

	/**
	 * Lets settle messages pass the handler's guard even while currentBond is null.
	 */
	private boolean settling = false;

	public interface OnBondListener {
		public void onSelected(String url);

		public void onChanged();
	}

	public void setOnBondListener(OnBondListener listener) {
		this.onBondListener = listener;
	}

	/**
	 * Null until bindBonds has supplied a list.
	 */
	public ProjectListItem getThisBall() {
		return bonds == null ? null : bonds.get(currentIndex);
	}

	/**
	 * Each task only re-sends its message, so every animation tick re-enters handleMessage 20 ms
	 * after the previous one.
	 */
	class ScrollLeftTask implements Runnable {

		public void run() {
			handler.sendEmptyMessage(MSG_LEFT);
		}

	}

	class ScrollRightTask implements Runnable {

		public void run() {
			handler.sendEmptyMessage(MSG_RIGHT);
		}

	}

	class SettleFromLeftTask implements Runnable {
		public void run() {
			handler.sendEmptyMessage(MSG_SETTLE_FROM_LEFT);
		}
	}

	class SettleFromRightTask implements Runnable {
		public void run() {
			handler.sendEmptyMessage(MSG_SETTLE_FROM_RIGHT);
		}
	}

	public BondView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BondView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BondView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * contentBitmap is as wide as all balls together; a negative scrollOffset slides the later
	 * balls into view.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(0xFFFFFFFF);
		if (contentBitmap != null) {
			canvas.drawBitmap(contentBitmap, scrollOffset, 0, bitmapPaint);
		}

	}

	/**
	 * Ignores the parent's measure specs: width is the display width from init, height is the ball
	 * height plus marginTop above and below.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	static final int MSG_LEFT = 0x001;
	static final int MSG_RIGHT = 0x002;

	static final int MSG_SETTLE_FROM_LEFT = 0x003;
	static final int MSG_SETTLE_FROM_RIGHT = 0x004;

	/**
	 * Created in init with no Looper argument, so it is bound to the Looper of the thread that ran
	 * init.
	 */
	class AnimationHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Step messages are processed only while currentBond is set; settle messages also run
			// while settling is true. animating stays true until a branch reaches its finish.
			if (currentBond != null || (settling && (msg.what == MSG_SETTLE_FROM_LEFT || msg.what == MSG_SETTLE_FROM_RIGHT))) {
				animating = true;
				if (msg.what == MSG_LEFT) {
					System.out.println("Left : " + scrollOffset + " > " + currentBond.getTotalAmount());
					// Lowers scrollOffset toward -totalAmount by scrollSpeed per tick and snaps
					// the last partial step. Example: going from 0 toward -540 at speed 30, it
					// reaches -510, then snaps to -540 because 30 is not more than 30; the next
					// tick takes the finish branch.
					if (scrollOffset > -1*currentBond.getTotalAmount()) {

						if (scrollOffset+currentBond.getTotalAmount()  > scrollSpeed) {
							scrollOffset -= scrollSpeed;
						} else {
							scrollOffset = (int) (-1*currentBond.getTotalAmount());
						}
						handler.postDelayed(scrollLeftTask, 20);
						invalidate();

					} else {
						// Clearing currentBond makes any later step message a no-op; drawBonds
						// redraws so the new currentIndex gets full size and alpha.
						scrollOffset = (int) (-1*currentBond.getTotalAmount());
						currentBond = null;
						drawBonds();
						animating = false;
						invalidate();

						if (onBondListener != null) {
							onBondListener.onChanged();
						}
						if (bottomView != null) {
							bottomView.setSelectedIndex(currentIndex);
						}
					}

				} else if (msg.what == MSG_RIGHT) {
					System.out.println("Right : " + scrollOffset + " > " + currentBond.getTotalAmount());
					// Mirror of the left case: scrollOffset rises toward -totalAmount when the new
					// index is lower than the old one.
					if (scrollOffset < -1*currentBond.getTotalAmount()) {

						if (-1*currentBond.getTotalAmount() - scrollOffset > scrollSpeed) {
							scrollOffset += scrollSpeed;
						} else {
							scrollOffset = (int) (-1*currentBond.getTotalAmount());
						}
						handler.postDelayed(scrollRightTask, 20);
						invalidate();

					} else {
						scrollOffset = (int) (-1*currentBond.getTotalAmount());
						currentBond = null;
						drawBonds();
						animating = false;
						invalidate();

						if (onBondListener != null) {
							onBondListener.onChanged();
						}
						if (bottomView != null) {
							bottomView.setSelectedIndex(currentIndex);
						}
					}

				} else if (msg.what == MSG_SETTLE_FROM_RIGHT) {
					// After a rightward drag, scrollOffset is above originOffset, so it is lowered
					// back in scrollSpeed steps and snapped on the last one.
					if (originOffset < scrollOffset) {

						if (scrollOffset - originOffset > scrollSpeed) {
							scrollOffset -= scrollSpeed;
						} else {
							scrollOffset = originOffset;
						}
						handler.postDelayed(settleFromRightTask, 20);
						invalidate();

					} else {
						// The redraw shows the default scale and alpha that ACTION_UP restored;
						// clearing settling closes the guard for settle messages while currentBond
						// is null.
						scrollOffset = originOffset;
						drawBonds();
						invalidate();
						animating = false;
						settling = false;
					}

				} else if (msg.what == MSG_SETTLE_FROM_LEFT) {
					// After a leftward drag, scrollOffset is below originOffset and is raised
					// back.
					if (originOffset > scrollOffset) {

						if (originOffset - scrollOffset > scrollSpeed) {
							scrollOffset += scrollSpeed;
						} else {
							scrollOffset = originOffset;
						}
						handler.postDelayed(settleFromLeftTask, 20);
						invalidate();

					} else {
						scrollOffset = originOffset;
						drawBonds();
						invalidate();
						animating = false;
						settling = false;
					}
				}
			}
		}
	}

	/**
	 * 绑定标定集合数据
	 * 
	 * @param bds
	 */
	public void bindBonds(List<ProjectListItem> bds, BondBottomView view) {
		bonds = bds;

		// One screen width plus a half-screen step for each further bond; e.g. viewWidth 1080 and
		// 3 bonds give 1080 + 540*2 = 2160 px. It must be set before drawBonds, which sizes
		// contentBitmap from it.
		totalWidth = viewWidth + (viewWidth / 2 + (ballWidth / 2 - halfBallWidth)) * (bonds.size() - 1);
		System.out.println(viewWidth);
		System.out.println("MaxWidth : " + totalWidth);

		drawBonds();

		this.bottomView = view;

		// The indicator's x is saved on down and matched against indicator positions on up.
		this.bottomView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchX = (int) event.getX();
					break;

				case MotionEvent.ACTION_UP:
					if (bonds.size() > 1) {
						// 算出点击的项目
						for (int i = 0; i < bonds.size(); i++) {
							// Indicator i is centered at margLeftRight + radius + (2*radius +
							// length)*i and accepts touches within 5 radii on either side.
							// Example: margin 20, radius 10 and length 40 give centers 30, 90 and
							// 150, and index 1 takes x from 40 to 140.
							int minX = bottomView.getMargLeftRight() + bottomView.getRadius() + (bottomView.getRadius() * 2 + bottomView.getLength()) * i - bottomView.getRadius() * 5;
							int maxX = bottomView.getMargLeftRight() + bottomView.getRadius() + (bottomView.getRadius() * 2 + bottomView.getLength()) * i + bottomView.getRadius() * 5;
							if (touchX >= minX && touchX <= maxX) {
								moveToBondById(bonds.get(i).getId());
							}
						}

					}
					break;

				}

				// Consumes every event so the up event is delivered after the down.
				return true;
			}

		});

		bottomView.setData(bds, currentIndex);

		invalidate();

	}

	private void init(Context context) {

		this.context = context;

		// Caps the velocity computed in ACTION_MOVE.
		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();

		scrollSpeed = (int) getResources().getDimension(R.dimen.ball_scroll_speed);
		marginTop = (int) getResources().getDimension(R.dimen.bond_margin_top);

		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.BLACK);
		bitmapPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_tip_size2));

		ballPaint = new Paint();
		ballPaint.setAlpha(64);

		// The default ball fixes ballWidth and ballHeight for all layout math; drawBonds swaps
		// ballBitmap per item but keeps these sizes.
		ballBitmap = BitmapFactory.decodeResource(context.getResources(), ballIconResDefault);
		bondIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zhaiquan);
		ballWidth = ballBitmap.getWidth();
		ballHeight = ballBitmap.getHeight();

		// The cast throws unless context is an Activity; the view's width is the display width.
		viewWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		viewHeight = ballHeight + marginTop * 2;
		halfBallWidth = ballWidth / 2;

		scrollLeftTask = new ScrollLeftTask();
		scrollRightTask = new ScrollRightTask();

		settleFromLeftTask = new SettleFromLeftTask();
		settleFromRightTask = new SettleFromRightTask();

		handler = new AnimationHandler();

		grayTextPaint = new Paint();
		grayTextPaint.setAntiAlias(true);
		grayTextPaint.setColor(Color.parseColor("#999999"));
		grayTextPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_tip_size));

		whiteTextPaint = new Paint();
		whiteTextPaint.setAntiAlias(true);
		whiteTextPaint.setColor(Color.parseColor("#FFFFFF"));
		whiteTextPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_tip_size2));

		redTextPaint = new Paint();
		redTextPaint.setAntiAlias(true);
		redTextPaint.setColor(Color.parseColor("#FF383F"));

	}

	/**
	 * 把所有债权球球画到内容位图上
	 */
	private void drawBonds() {

		// start centers a ball on screen. With halfBallWidth equal to ballWidth/2, gap is
		// viewWidth/2 - ballWidth, so ball i's left edge is start + viewWidth/2*i. Example:
		// viewWidth 1080 and ballWidth 400 give start 340, gap 140 and left edges 340, 880, 1420.
		int x = viewWidth / 2 - ballWidth / 2;
		int y = marginTop;

		int start = viewWidth / 2 - ballWidth / 2;
		int stop = ballWidth + start;
		int gap = viewWidth - halfBallWidth - stop;

		// Reset on each pass because the loop leaves redTextPaint at a quarter of this size.
		int textSize = (int) getResources().getDimension(R.dimen.annual_text_size);
		redTextPaint.setTextSize(textSize);

		// A new bitmap is allocated on every call and replaces the previous contentBitmap.
		contentBitmap = Bitmap.createBitmap(totalWidth, viewHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(contentBitmap);

		for (int i = 0; i < bonds.size(); i++) {
			x = start + (ballWidth + gap) * i;

			ProjectListItem item = bonds.get(i);
			// Values written back to the item: pageIndex is the ball's left x, pageSize its center
			// x, and totalAmount the distance from the screen center, which is minus the centering
			// scrollOffset. In the example above, ball 2 gets 1420, 1620 and 1080.
			item.setPageIndex(x);

			item.setPageSize(x + ballWidth / 2);
			item.setTotalAmount(item.getPageSize() - viewWidth / 2);
			System.out.println("Start X : " + x + " , Center X : " + item.getPageSize() + " , Windows X : " + item.getTotalAmount());

			// getIsIvest() == 1 selects the enabled ball and red rate text; any other value
			// selects the disabled ball and gray text.
			if (item.getIsIvest() == 1) {
				ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bond_ball3);
				redTextPaint.setColor(Color.parseColor("#FF383F"));
			} else {
				ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bond_ball_disable3);
				redTextPaint.setColor(Color.parseColor("#999999"));
			}

			// 当前选中的债权
			if (currentIndex == i) {
				Matrix matrix = new Matrix();

				// scaleFactor and alphaFactor shrink during a drag. The clamps keep the selected
				// ball between 0.8 and full size, and its alpha between 64 and 255.
				if ((float) scaleFactor < 0.8f) {
					scaleFactor = 0.8f;
				} else if ((float) scaleFactor > 1f) {
					scaleFactor = 1f;
				}

				if ((int) alphaFactor < 64) {
					alphaFactor = 64;
				} else if ((int) alphaFactor > 255) {
					alphaFactor = 255;
				}

				// The paints are shared by all balls, so each item sets its alpha before drawing.
				redTextPaint.setAlpha((int) alphaFactor);
				grayTextPaint.setAlpha((int) alphaFactor);
				ballPaint.setAlpha((int) alphaFactor);

				matrix.setScale((float) scaleFactor, (float) scaleFactor);

				Bitmap tmp = Bitmap.createBitmap(ballBitmap, 0, 0, ballBitmap.getWidth(), ballBitmap.getHeight(), matrix, true);

				// Half the difference between the original and scaled sizes keeps the shrunk ball
				// centered in its slot; e.g. a 400 px ball at 0.9 is 360 px wide and is inset 20
				// px.
				canvas.drawBitmap(tmp, (ballBitmap.getWidth() - tmp.getWidth()) / 2 + x, this.marginTop + (ballBitmap.getHeight() - tmp.getHeight()) / 2, ballPaint);

				System.out.println("Index : " + currentIndex + "  " + item.getPageIndex());

			
				// Text x values are computed relative to the ball's left edge, and pageIndex is
				// added when drawing.
				float grayTxtWidth = grayTextPaint.measureText("预期年化收益率");
				float grayTxtX = ballWidth / 2 - grayTxtWidth / 2;
				int grayTxtY = (int) getResources().getDimension(R.dimen.bond_margin_top2) + y + (ballBitmap.getHeight() - tmp.getHeight()) / 2;
				// 先画灰色提示文字
				canvas.drawText("预期年化收益率", (float) (grayTxtX + item.getPageIndex()), grayTxtY, grayTextPaint);

				String strAnnualized = AppUtils.formatTwoDecimals(item.getAnnualized());

				redTextPaint.setTextSize(textSize / 2);

				// The rate is measured at half textSize and the percent sign at a quarter. Their
				// combined width is centered under the ball, with the sign drawn right after the
				// rate.
				float rateTextWidth = redTextPaint.measureText(strAnnualized);
				redTextPaint.setTextSize(textSize / 4);

				float percentTxtWidth = redTextPaint.measureText("%");

				System.out.println(grayTxtWidth + " - " + grayTxtX);
				System.out.println(rateTextWidth + " , " + percentTxtWidth);

				float percentTxtX = ballWidth / 2 - (rateTextWidth + percentTxtWidth) / 2;
				// y now holds the rate baseline; it is local and starts again at marginTop on the
				// next call.
				y = (int) getResources().getDimension(R.dimen.bond_margin_top3) + grayTxtY;
				redTextPaint.setTextSize(textSize / 2);
				// 画利率
				canvas.drawText(strAnnualized, (float) (percentTxtX + item.getPageIndex()), y, redTextPaint);

				redTextPaint.setTextSize(textSize / 4);
				// 画百分号
				canvas.drawText("%", (float) (percentTxtX + item.getPageIndex() + rateTextWidth), y, redTextPaint);

				int im;
				im = (int) this.getResources().getDimension(R.dimen.bond_margin_left);
				float grayTxtWidth1 = whiteTextPaint.measureText("查看债权");
				// The label, a gap of bond_margin_left and the icon are centered as one group; the
				// icon's x follows the label's width plus that gap.
				float percentTxtX1 = ballWidth / 2 - (grayTxtWidth1 + bondIconBitmap.getWidth() + im) / 2;
				System.out.println(percentTxtX1 + "<< " + (float) bondIconBitmap.getWidth());
				canvas.drawText("查看债权", (float) (percentTxtX1 + item.getPageIndex()), ballHeight - (ballBitmap.getHeight() - tmp.getHeight()) / 2, whiteTextPaint);
				canvas.drawBitmap(bondIconBitmap, (float) (percentTxtX1 + grayTxtWidth1 + item.getPageIndex() + im), ballHeight
						- getResources().getDimension(R.dimen.zhaiquan_margin_top) - (ballBitmap.getHeight() - tmp.getHeight()) / 2, bitmapPaint);
	
			}

			// 非选中的
			else {
				// Balls more than one index from the selection stay at scale 0.8 and alpha 64; the
				// immediate neighbors use dragScale and dragAlpha, which grow during a drag.
				float ds = 0.8f;
				int alp = 64;
				if ((float) dragScale < 0.8f) {
					dragScale = 0.8f;
				} else if ((float) dragScale > 1f) {
					dragScale = 1f;
				}

				if ((int) dragAlpha < 64) {
					dragAlpha = 64;
				} else if ((int) dragAlpha > 255) {
					dragAlpha = 255;
				}

				if (Math.abs(i - currentIndex) <= 1) {
					ds = (float) dragScale;
					alp = (int) dragAlpha;
				}
				redTextPaint.setAlpha(alp);
				grayTextPaint.setAlpha(alp);
				ballPaint.setAlpha(alp);

				Matrix matrix = new Matrix();
				matrix.setScale(ds, ds);
				Bitmap tmp = Bitmap.createBitmap(ballBitmap, 0, 0, ballBitmap.getWidth(), ballBitmap.getHeight(), matrix, true);

				canvas.drawBitmap(tmp, (ballBitmap.getWidth() - tmp.getWidth()) / 2 + x, this.marginTop + (ballBitmap.getHeight() - tmp.getHeight()) / 2, ballPaint);
				// The top of the scaled ball, so the text moves with the ball as it shrinks.
				int poss = this.marginTop + (ballBitmap.getHeight() - tmp.getHeight()) / 2;
				float grayTxtWidth = grayTextPaint.measureText("预期年化收益率");
				float grayTxtX = ballWidth / 2 - grayTxtWidth / 2;
				int grayTxtY = poss + (int) getResources().getDimension(R.dimen.bond_margin_top2);
				// 先画灰色提示文字
				canvas.drawText("预期年化收益率", (float) (grayTxtX + item.getPageIndex()), grayTxtY, grayTextPaint);

				String strAnnualized = AppUtils.formatTwoDecimals(item.getAnnualized());

				redTextPaint.setTextSize(textSize / 2);

				float rateTextWidth = redTextPaint.measureText(strAnnualized);
				redTextPaint.setTextSize(textSize / 4);

				float percentTxtWidth = redTextPaint.measureText("%");

				System.out.println(grayTxtWidth + " - " + grayTxtX);
				System.out.println(rateTextWidth + " , " + percentTxtWidth);

				int rateTxtY = grayTxtY + (int) getResources().getDimension(R.dimen.bond_margin_top3);
				float percentTxtX = ballWidth / 2 - (rateTextWidth + percentTxtWidth) / 2;
				redTextPaint.setTextSize(textSize / 2);
				// 画利率
				canvas.drawText(strAnnualized, (float) (percentTxtX + item.getPageIndex()), rateTxtY, redTextPaint);

				redTextPaint.setTextSize(textSize / 4);
				// 画百分号
				canvas.drawText("%", (float) (percentTxtX + item.getPageIndex() + rateTextWidth), rateTxtY, redTextPaint);

				int im;
				im = (int) this.getResources().getDimension(R.dimen.bond_margin_left);
				float grayTxtWidth1 = whiteTextPaint.measureText("查看债权");
				float percentTxtX1 = ballWidth / 2 - (grayTxtWidth1 + bondIconBitmap.getWidth() + im) / 2;
				System.out.println(percentTxtX1 + "<< " + (float) bondIconBitmap.getWidth());
				canvas.drawText("查看债权", (float) (percentTxtX1 + item.getPageIndex()), ballHeight - (ballBitmap.getHeight() - tmp.getHeight()) / 2, whiteTextPaint);
				canvas.drawBitmap(bondIconBitmap, (float) (percentTxtX1 + grayTxtWidth1 + item.getPageIndex() + im), ballHeight
						- getResources().getDimension(R.dimen.zhaiquan_margin_top) - (ballBitmap.getHeight() - tmp.getHeight()) / 2, bitmapPaint);
			}

		}

	}

	/**
	 * The queued MSG_LEFT is handled after this returns, so currentIndex and currentBond are
	 * already updated when the animation starts. At the last index currentBond is left as it was;
	 * if it is null, the message does nothing.
	 */
	public void moveToNext() {
		if (!this.animating) {
			handler.sendEmptyMessage(MSG_LEFT);
			currentIndex++;
			if (currentIndex >= this.bonds.size()) {
				currentIndex = bonds.size() - 1;
			} else {
				currentBond = bonds.get(currentIndex);
			}
		}
	}

	public void skipToNext() {
		if (!this.animating) {
			handler.sendEmptyMessage(MSG_LEFT);
			// stepCount is set by moveToBondById; a single animation covers the whole distance at
			// scrollSpeed.
			currentIndex = currentIndex + stepCount;
			if (currentIndex >= bonds.size()) {
				currentIndex = bonds.size() - 1;
			} else {
				currentBond = bonds.get(currentIndex);
			}
		}
	}

	public void moveToPrevious() {
		if (!animating) {
			handler.sendEmptyMessage(MSG_RIGHT);
			currentIndex--;
			if (currentIndex < 0) {
				currentIndex = 0;
			} else {
				currentBond = bonds.get(currentIndex);
			}
		}
	}

	public void skipToPrevious() {
		if (!animating) {
			handler.sendEmptyMessage(MSG_RIGHT);
			currentIndex = currentIndex - stepCount;
			if (currentIndex < 0) {
				currentIndex = 0;
			} else {
				currentBond = bonds.get(currentIndex);
			}
		}
	}

	private void onSettled() {
	}

	/**
	 * Jumps to the next bond without animation by setting scrollOffset straight to its centering
	 * value and redrawing.
	 */
	private void advanceNext() {
		if (currentBond == null) {
		}
		currentIndex++;
		if (currentIndex >= bonds.size()) {
			currentIndex = bonds.size() - 1;
		} else {
			currentBond = bonds.get(currentIndex);
			scrollOffset = (int) (-1 * currentBond.getTotalAmount());
			drawBonds();
			invalidate();
			if (onBondListener != null) {
				onBondListener.onChanged();
			}
			if (bottomView != null) {
				bottomView.setSelectedIndex(currentIndex);
			}
		}
	}

	private void retreatPrevious() {
		if (currentBond == null) {
		}
		currentIndex--;
		if (currentIndex < 0) {
			currentIndex = 0;
		} else {
			currentBond = bonds.get(currentIndex);
			scrollOffset = (int) (-1 * currentBond.getTotalAmount());
			drawBonds();
			animating = false;
			invalidate();
			if (onBondListener != null) {
				onBondListener.onChanged();
			}
			if (bottomView != null) {
				bottomView.setSelectedIndex(currentIndex);
			}
		}
	}

	/**
	 * Obtains the tracker lazily; onTouchEvent calls this on every event because ACTION_UP
	 * releases it.
	 */
	private VelocityTracker getVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		return velocityTracker;
	}

	/**
	 * The field is nulled after recycle so the next event obtains a fresh tracker.
	 */
	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (bonds == null) {
			return false;
		}

		getVelocityTracker();
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 每次按下时记录下当前的中心点坐标
			originOffset = scrollOffset;
			event.getPointerId(0);
			downX = (int) event.getX();
			downY = (int) event.getY();
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			// Restores the resting scale and alpha for the next drawBonds.
			dragScale = 0.8f;
			scaleFactor = 1f;
			dragAlpha = 64;
			alphaFactor = 255;

			releaseVelocityTracker();

			upX = (int) event.getX();
			upY = (int) event.getY();

			System.out.println(downX + "," + downY + "  >  " + upX + "," + upY);
			int offsetX = downX - upX;
			int offsetY = downY - upY;
			// Release rules with a 150 px threshold: a shorter drag, or a drag beyond either end
			// of the list, eases back to originOffset; a longer drag steps one bond. Positive
			// offsetX means the finger moved left. Example: down at 600 and up at 400 gives 200,
			// which moves to the next bond unless the last one is selected.
			if (offsetX > 0 && (offsetX <= 150 || currentIndex == bonds.size() - 1)) {
				this.settling = true;
				settleFromLeft();
			} else if (offsetX < 0 && (Math.abs(offsetX) <= 150 || currentIndex == 0)) {
				this.settling = true;
				settleFromRight();
			} else if (offsetX > 0 && offsetX > 150) {
				System.out.println("Left");
				moveToNext();
			} else if (offsetX < 0 && Math.abs(offsetX) > 150) {
				System.out.println("Right");
				moveToPrevious();
			} else {

				// Reached only when offsetX is 0; the url is reported only for a motionless tap
				// inside the centered ball's bounds.
				ProjectListItem thisBall = getThisBall();

				System.out.println(thisBall.getPageIndex() + "  - " + offsetX + " -  " + (thisBall.getPageIndex() + ballWidth));
				// 如果单击了圆圈
				if (offsetX == 0 && offsetY == 0 && upX > (viewWidth / 2 - ballWidth / 2) && upX < (viewWidth / 2 + ballWidth / 2) && upY > marginTop && upY < marginTop + ballHeight) {
					if (onBondListener != null) {
						onBondListener.onSelected(thisBall.getUrl());
					}

				}

			}

			break;
		case MotionEvent.ACTION_MOVE:
			// Velocity is in pixels per second, capped at maxFlingVelocity. The drag is followed
			// only while the horizontal speed exceeds the touch slop and the press started over
			// the centered ball.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocityX = velocityTracker.getXVelocity(-1);
			velocityTracker.getYVelocity(-1);

			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (downX >= (viewWidth / 2 - ballWidth / 2) && downX <= (viewWidth / 2 + ballWidth / 2)) {
				if (!(velocityX >= -slop && velocityX <= slop)) {

					// Stops following the finger once the first bond is dragged right of center,
					// or the last bond left of center.
					if (currentIndex == 0 && scrollOffset > 0) {
						break;
					}
					if (currentIndex == bonds.size() - 1 && scrollOffset < -1 * getThisBall().getTotalAmount()) {
						break;
					}
					dragScale = 0.8f;
					// Each factor moves from its resting value to its limit over a drag of one
					// third of the width. Example: 180 px on a 1080 px view is half the range,
					// giving dragScale and scaleFactor 0.9 and both alphas 159 after the int
					// narrowing of the compound assignment.
					dragScale += (float) (Math.abs(event.getX() - downX)) * 3 / viewWidth * 0.2;
					scaleFactor = 1f;
					scaleFactor -= (float) (Math.abs(event.getX() - downX)) * 3 / viewWidth * 0.2;

					dragAlpha = 64;
					dragAlpha += (float) (Math.abs(event.getX() - downX)) * 3 / viewWidth * (255 - 64);
					alphaFactor = 255;
					alphaFactor -= (float) (Math.abs(event.getX() - downX)) * 3 / viewWidth * (255 - 64);

					// Follows the finger from the selected bond's resting offset of
					// -viewWidth/2*currentIndex; e.g. index 1 on a 1080 px view dragged 100 px
					// left gives -640.
					scrollOffset = (int) event.getX() - downX - (viewWidth / 2 + (ballWidth / 2 - halfBallWidth)) * currentIndex;
					invalidate();
					drawBonds();
				}
			}

			break;
		}
		return true;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asked on every dispatched event, so a scrolling parent does not take over horizontal
		// drags.
		getParent().requestDisallowInterceptTouchEvent(true);

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Distance in indices for skipToNext and skipToPrevious; moveToBondById sets it before calling
	 * either.
	 */
	private int stepCount = 0;

	public void moveToBondById(int id) {

		if (bonds == null) {
			return;
		}
		if (bonds.get(currentIndex).getId() == id) {
			return;
		}

		int flag = 0;
		// Earlier indices are searched first (flag 2, move back), then later ones (flag 1, move
		// forward). An id that is not in the list leaves flag at 0, and nothing moves.
		for (int i = 0; i < currentIndex; i++) {
			if (bonds.get(i).getId() == id) {
				stepCount = currentIndex - i;
				flag = 2;
				break;
			}
		}

		if (flag == 0) {
			for (int i = currentIndex + 1; i < bonds.size(); i++) {
				if (bonds.get(i).getId() == id) {
					stepCount = i - currentIndex;
					flag = 1;
					break;
				}
			}
		}

		if (flag == 1) {
			skipToNext();
		} else if (flag == 2) {
			skipToPrevious();
		}

	}

	/**
	 * Both settle helpers do nothing while an animation runs; the caller has already set settling.
	 */
	private void settleFromLeft() {
		if (!animating) {
			handler.sendEmptyMessage(MSG_SETTLE_FROM_LEFT);
		}
	}

	private void settleFromRight() {
		if (!animating) {
			handler.sendEmptyMessage(MSG_SETTLE_FROM_RIGHT);
		}
	}
}
