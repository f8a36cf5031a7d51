/*
 * Draws a one-month calendar grid with a weekday header, marks days that carry sign text, and
 * shows a speech-bubble popup over one selected marked day. setViewSize moves the shared Calendar
 * to the first of the shown month, and drawDays and collectSigns both read its weekday and month
 * length, so each month change has to run setViewSize before the next draw. setSign supplies the
 * day-to-text map and collectSigns may preselect one day. Each draw records marked-day rectangles
 * in dayCells, which onTouchEvent hit-tests to change the selection, and the navigation methods
 * clear signs, selection and rectangles.
 */
package com.jalrera.p2b.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.jalrera.p2b.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends View {
	private Calendar calendar;
	private Context context;
	private int width;
	private int height;
	private int viewWidth;
	private int viewHeight;
	private int cellWidth;
	private int cellHeight;
	private int textSize = 35;
	private Paint textPaint;
	private Paint grayPaint;
	private Paint bluePaint;
	private Paint strokePaint;
	private Paint whitePaint;
	private String weekNames[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	/**
	 * Grid rows: one header row plus up to six week rows, and viewHeight is split into this many
	 * equal cells.
	 */
	private int rowCount = 7 ;
	private int firstWeekday;
	private int cellGap;
	private int cellPad;
	private int year;
	private int month;
	private int day;
	/**
	 * Today's year, zero-based month and day, captured once in init; they decide whether the shown
	 * month is past, current or future and which day gets the filled circle.
	 */
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	/**
	 * 存储带标记的日期区域，便于点击时区域判断
	 */
	private List<Particle> dayCells;
	/**
	 * 每天对应的标记文字
	 */
	private HashMap<Integer, String> signs;
	/**
	 * Day whose popup drawSelectedPopup shows, and null hides it. It is set only while signs is
	 * non-null, which drawSelectedPopup relies on when it looks up the text.
	 */
	private Particle selectedCell;
	private Paint.FontMetrics fontMetrics;
	private double textHeight;
	/**
	 * Time of the last ACTION_DOWN, so that only quick taps count.
	 */
	private long touchDownTime;
	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor calls init, which sets up the calendar, sizes and paints that
	 * measuring and drawing use.
	 */
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public int getNowYear() {
		return nowYear;
	}

	public int getNowMonth() {
		return nowMonth;
	}

	/**
	 * Returns the month one-based, while the field stays zero-based as Calendar uses it.
	 */
	public int getMonth() {
		return this.month + 1;
	}

	public String getDate() {
		return year + "年" + (month + 1) + "月" ;
	}

	public String getFormatDate() {
		return year + "-" + (month + 1) + "-01";
	}

	/**
	 * Puts the Calendar on day 1 of the shown month, which drawDays and collectSigns read for the
	 * starting column and month length. It then reports full view width and seven cell heights
	 * plus 100 px, e.g. 800 px tall for 100 px cells.
	 */
	public void setViewSize(){
		calendar.set(year, month, 1);
		firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
		if(firstWeekday >= 6){
			this.setMeasuredDimension(viewWidth, cellHeight*7+100);
		}else{
			this.setMeasuredDimension(viewWidth, cellHeight*7+100);
		}
	}

	private void init(Context context) {
		this.context = context;
		// This resource value replaces the 35 from the field initializer.
		this.textSize = context.getResources().getDimensionPixelSize(R.dimen.calendar_text_size);
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		nowYear = year;
		nowMonth = month;
		nowDay = day;
		// Casts to Activity, so the view must be created with an Activity context, or this throws
		// ClassCastException.
		Display displayay = ((Activity)context).getWindowManager().getDefaultDisplay();
		width = displayay.getWidth();
		height = displayay.getHeight();
		viewWidth = width;
		// Height is a third of the screen plus a dimension resource; e.g. a 1920 px screen and a
		// 60 px dimension give 700 px, so cellHeight is 100.
		viewHeight = height/3+(int) getResources().getDimension(R.dimen.calendar_height);
		// Seven equal columns, Sunday first; e.g. 1080 px gives 154 px cells, and the 2 px left
		// over stay unused.
		cellWidth = viewWidth / weekNames.length;
		cellHeight = viewHeight / rowCount;
		textPaint = new Paint();
		grayPaint = new Paint();
		bluePaint = new Paint();
		strokePaint = new Paint();
		whitePaint = new Paint();
		textPaint.setColor(context.getResources().getColor(R.color.calendar_black));
		grayPaint.setColor(context.getResources().getColor(R.color.calendar_gray));
		bluePaint.setColor(context.getResources().getColor(R.color.default_blue));
		strokePaint.setColor( context.getResources().getColor(R.color.default_blue));
		whitePaint.setColor(context.getResources().getColor(R.color.white));
		textPaint.setTextSize(textSize);
		grayPaint.setTextSize(textSize);
		bluePaint.setTextSize(textSize);
		whitePaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		grayPaint.setAntiAlias(true);
		bluePaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		whitePaint.setAntiAlias(true);
		// Only strokePaint outlines and the others fill, so drawArc with bluePaint gives today's
		// solid disc and strokePaint gives a ring for marked days.
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);
		Typeface tf = Typeface.create("宋体", Typeface.NORMAL); 
		textPaint.setTypeface(tf);
		fontMetrics = textPaint.getFontMetrics();
		textHeight = Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setViewSize();
	}

	/**
	 * Days go first because drawDays fills dayCells, and the popup goes last so it covers the
	 * grid.
	 */
	private void drawContent(Canvas canvas) {
		drawDays(canvas);
		drawWeekdayHeader(canvas);
		drawDivider(canvas);
		drawSelectedPopup(canvas);
	}

	private void drawWeekdayHeader(Canvas canvas) {
		float textWidth;
		float xOffset;
		float yOffset;
		float xPos;
		float yPos;
		for (int i = 0; i < weekNames.length; i++) {
			textWidth = textPaint.measureText(weekNames[i]);
			xOffset = (cellWidth - textWidth) / 2;
			yOffset = (float) (cellHeight / 2 - textHeight);
			// Baseline that centers the text in the header row: half the cell, moved down by half
			// the text height and up by the descent.
			yOffset = cellHeight / 2 - fontMetrics.descent
					+ (fontMetrics.descent - fontMetrics.ascent) / 2;
			xPos = xOffset + cellWidth * i;
			yPos = yOffset  + 5;
			canvas.drawText(weekNames[i], xPos, yPos, textPaint);

		}
	}

	/**
	 * Wraps from January (0) to December (11) of the previous year; signs and cells must be
	 * supplied again through setSign.
	 */
	public void previousMonth() {
		signs = null;
		if (month == 0) {
			year--;
			month = 11;
		} else {
			month--;
		}
		selectedCell = null;
		dayCells = null;
		setViewSize();
		invalidate();
	}

	/**
	 * Only stores the fields; the Calendar follows once setViewSize runs, as onMeasure does.
	 */
	public void setCurrentYearMonth(int year, int month) {
		this.year = year;
		this.month = month;
	}

	public void resetToToday() {
		signs = null;
		year = nowYear;
		month = nowMonth;
		selectedCell = null;
		dayCells = null;
		setViewSize();
		invalidate();
	}

	public void nextMonth() {
		signs = null;
		if (month == 11) {
			year++;
			month = 0;
		} else {
			month++;
		}
		setViewSize();
		selectedCell = null;
		dayCells = null;
		invalidate();
	}

	public void loadMonth(int year, int month) {
		signs = null;
		this.year = year;
		this.month = month;
		selectedCell = null;
		dayCells = null;
		setViewSize();
		invalidate();
	}

	/**
	 * Starts a fresh dayCells list, which drawDays fills on the next draw, and lets collectSigns
	 * preselect a day. It must follow any month change, since collectSigns reads the Calendar's
	 * current month.
	 */
	public void setSign(HashMap<Integer,String> signs) {
		dayCells = new ArrayList<Particle>();
		this.signs = signs;
		collectSigns();
		invalidate();
	}

	private void drawDivider(Canvas canvas) {
		float startX = 0;
		float startY = cellHeight;
		float stopX = width;
		float stopY = cellHeight;
		canvas.drawLine(startX, startY, stopX, stopY, grayPaint);
	}

	private void drawDays(Canvas canvas) {
		float xPos;
		float yPos;
		float textWidth;
		float xOffset;
		float yOffset;
		int line = 1;
		Paint paint = textPaint;
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		int mDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int itemPos = currentDay - 1;
		int state = 0;
		// state is 1 for a future month, -1 for a past one and 0 for the month holding today.
		if (year > nowYear || (year == nowYear && month > nowMonth)) {
			state = 1;
		} else if (year < nowYear || (year == nowYear && month < nowMonth)) {
			state = -1;
		} else {
			state = 0;
		}
		Paint paint2 = textPaint;
		for (int i = 1; i <= mDay; i++) {
			paint = paint2;
			if (itemPos >= 7) {
				line++;
				itemPos = 0;
			}
			textWidth = textPaint.measureText(i + "");
			xOffset = (cellWidth - textWidth) / 2;
			float bottomMargin = 50;
			yOffset = cellHeight / 2 - fontMetrics.descent
					+ (fontMetrics.descent - fontMetrics.ascent) / 2 + 15 + bottomMargin;
			if (state > 0) {
				paint = grayPaint;
			} else if (state < 0) {
				paint = textPaint;
			} else if (state == 0) {
				if (i > nowDay) {
					paint = grayPaint;
				} else {
					paint = textPaint;
				}
			}
			// 非工作日设为灰色
			int weekOfDay = dayOfWeek(year,month+1,i);
			if (weekOfDay >= 1 && weekOfDay <= 5) {
				paint = textPaint;
			} else {
				paint = grayPaint;
			}

			boolean isSign = false;
			if (signs != null) {
				for (Map.Entry<Integer, String> m : signs.entrySet()) {
					if (i == m.getKey()) {
						isSign = true;
						break;
					}
				}
			}
			// Today in the current month gets a filled blue disc with white text, and when it also
			// has a sign its square is recorded for tapping.
			if (state == 0 && i == nowDay) {
				// The square's side is cellHeight - 20, centered in the column and moved right 10
				// px; e.g. cellWidth 154 and cellHeight 100 give a left edge of itemPos*154 + 37.
				xPos = itemPos * cellWidth + (cellWidth - cellHeight) / 2 + 10;
				float gap = 0;
				// At 320 dpi the square moves down 7.5 px more.
				if(getResources().getDisplayMetrics().densityDpi==320){
					gap+=7.5;
				}
				yPos = cellHeight * line + 15 + bottomMargin + gap;
				float x2 = xPos + cellHeight - 20, y2 = yPos + cellHeight - 20;
				// 今天设置实心蓝色背景
				if (isSign) {
					Particle cell = new Particle(xPos, yPos, x2, y2, i);
					for (Map.Entry<Integer, String> m : signs.entrySet()) {
						if (m.getKey() == i) {
							cell.setText(m.getValue());
							break;
						}
					}
					// dayCells is non-null here because signs only becomes non-null in setSign,
					// which creates the list first.
					dayCells.add(cell);
				}
				RectF arc = new RectF(xPos, yPos, x2, y2);
				canvas.drawArc(arc, 0, 360, false, bluePaint);

				canvas.drawText(i + "", xOffset + itemPos * cellWidth, yOffset
						+ cellHeight * line, whitePaint);
			} else {
				// Other marked days draw blue numbers inside a blue ring and record the ring's
				// square for hit testing.
				if (isSign) {
					canvas.drawText(i + "", xOffset + itemPos * cellWidth,
							yOffset + cellHeight * line, bluePaint);
					xPos = itemPos * cellWidth + (cellWidth - cellHeight) / 2 + 10;
					float gap = 0;
					if(getResources().getDisplayMetrics().densityDpi==320){
						gap+=7.5;
					}
					yPos = cellHeight * line + 15 + bottomMargin + gap;
					float x2 = xPos + cellHeight - 20, y2 = yPos + cellHeight - 20;
					Particle cell = new Particle(xPos, yPos, x2, y2, i);
					for (Map.Entry<Integer, String> m : signs.entrySet()) {
						if (m.getKey() == i) {
							cell.setText(m.getValue());
							break;
						}
					}
					dayCells.add(cell);
					RectF arc = new RectF(xPos, yPos, x2, y2);
					canvas.drawArc(arc, 0, 360, false, strokePaint);
				} else {
					canvas.drawText(i + "", xOffset + itemPos * cellWidth,
							yOffset + cellHeight * line, paint);
				}
			}

			itemPos++;
		}
	}
	/**
	 * Preselects, in the current or a future month, the first day whose text contains the fixed
	 * marker phrase, or today when it has any text; past months select nothing. It returns at the
	 * first match, so at most one day is selected.
	 */
	private void collectSigns(){
		if (year < nowYear || (year == nowYear && month < nowMonth)) {
			return;
		}
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		int mDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int state = 0;
		int itemPos = currentDay - 1;
		int line = 1;
		for (int i = 1; i <= mDay; i++) {
			if (itemPos >= 7) {
				line++;
				itemPos = 0;
			}
			boolean isToday = false;
			// Here state is 1 only for the current month, unlike drawDays, and it matters only for
			// today's day.
			if (year > nowYear || (year == nowYear && month > nowMonth)) {
				state = 0;
			} else if (year < nowYear || (year == nowYear && month < nowMonth)) {
				state = 0;
			} else {
				state = 1;
			}
			boolean isSign = false;
			if (signs != null) {
				for (Map.Entry<Integer, String> m : signs.entrySet()) {
					if (i == m.getKey()) {
						boolean isH = m.getValue()!=null&&m.getValue().contains("预计回款");
						boolean res = m.getValue()!=null&&state>0&&i==nowDay;
						if(isH||res){
							isSign = true;
						}
						break;
					}
				}
			}
			if (state > 0 && i == nowDay) {
				isToday = true;
			}
			if (isSign) {
				float xPos = itemPos * cellWidth + (cellWidth - cellHeight) / 2 + 10;
				// Same square as drawDays but without the 320 dpi shift.
				float yPos = cellHeight * line + 15 + 50;
				float x2 = xPos + cellHeight - 20, y2 = yPos + cellHeight - 20;
				selectedCell = new Particle(xPos, yPos, x2, y2, i);
				for (Map.Entry<Integer, String> m : signs.entrySet()) {
					if (m.getKey() == i) {
						selectedCell.setText(m.getValue());
						return;
					}
				}
			}
			itemPos++;
		}
	}
	/**
	 * Draws a pointer image above the selected square and a bubble image above that holding the
	 * day's text.
	 */
	private void drawSelectedPopup(Canvas canvas) {
		if (this.selectedCell != null) {
			float xPos;
			float yPos;
			int imgWidth;
			// 弹框底部
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_dialog_bottom);
			// Horizontal center of the square, taking getX and getSpeedX as its left and right
			// edges, as the touch test does.
			xPos = (selectedCell.getSpeedX() - selectedCell.getX()) / 2
					+ selectedCell.getX();
			yPos = selectedCell.getY() - 10 - bitmap.getHeight();
			xPos = xPos - bitmap.getWidth() / 2;
			canvas.drawBitmap(bitmap, xPos+10, yPos, whitePaint);
			
			// 弹框顶部
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_dialog_top2);
			imgWidth = width/2;
			  Matrix matrix = new Matrix();
			  float scaleWidthFactor = (float) imgWidth / bitmap.getWidth() ;
			  // The bubble shrinks to 90% of its decoded size; imgWidth, half the screen, only
			  // decides placement.
			  matrix.postScale(0.9f, 0.9f);
			  bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			float popupX = width - imgWidth * 0.75f;
			yPos = yPos - bitmap.getHeight();
			// Cells whose left edge passes half the screen less 30 px put the bubble at width -
			// 0.375*width, e.g. 675 on a 1080 px screen; others put it 10 px left of the pointer.
			if(selectedCell.getX()>imgWidth-30){
				canvas.drawBitmap(bitmap, popupX, yPos, whitePaint);
			}else{
				popupX = xPos - 10;
				canvas.drawBitmap(bitmap, popupX, yPos, whitePaint);
			}
			// 文字
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				String text = signs.get(selectedCell.getType());
				float textWidth = textPaint.measureText("" + text);
				float y = bitmapHeight / 2 + yPos - fontMetrics.descent
						+ (fontMetrics.descent - fontMetrics.ascent) / 2;
			float yyy =y;
			// The text baseline drops 7.5 px at 320 dpi and 15 px otherwise.
			if(getResources().getDisplayMetrics().densityDpi==320){
				yyy+=7.5;
			}else{
				yyy+=15;
			}
				if (text != null) {
					canvas.drawText(text, popupX + 30, yyy, whitePaint);
				}
		}
	}
	/**
	 * A down and up under 300 ms apart count as a tap: a tap strictly inside a recorded square
	 * selects it, and any other tap clears a selection. Returning true for every event keeps the
	 * gesture coming, since ACTION_UP only arrives once ACTION_DOWN is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if(MotionEvent.ACTION_DOWN == action){
			touchDownTime = System.currentTimeMillis();
		}else if(MotionEvent.ACTION_UP == action){
			int x = (int) event.getX();
			int y = (int) event.getY();
			long nowTime = System.currentTimeMillis();
			if(nowTime-touchDownTime<300){
				// Before setSign runs, dayCells is null and taps do nothing.
				if (dayCells != null) {
					Particle pa = null;
					for (int i = 0; i < dayCells.size(); i++) {
						pa = dayCells.get(i);
						if (x > pa.getX() && x < pa.getSpeedX() && y > pa.getY()
								&& y < pa.getSpeedY()) {
							selectedCell = pa;
							invalidate();
							return true;
						}
					}
					if (selectedCell != null) {
						selectedCell = null;
						invalidate();
					}
				}
			}
		}
		return true;
	}

	public void bindContext(Context context) {

	}

	/**
	 * 计算星期几，month取值1-12，返回0为周日、1-5为周一至周五
	 */
	public int dayOfWeek(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year.
		if (month == 1 || month == 2) {
			month += 12;
			year--;
		}
		// All integer division; the year/4 - year/100 + year/400 terms add the Gregorian leap
		// days.
		int iWeek = (day + 2 * month + 3 * (month + 1) / 5 + year + year / 4
				- year / 100 + year / 400 + 1) % 7;
		return iWeek;
	}
}
