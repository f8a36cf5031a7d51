/*
 * Turns touch drags over a 3x3 grid of dots into an ordered list of cells and draws it.
 * onTouchEvent passes each touch point, including the batched history points of a move, to
 * startIfHit. startIfHit starts a pattern only on a dot and then hands points to detectAndAddHit.
 * That maps the point to a cell with hitCell and appends it, plus any jumped-over middle cell,
 * through addCell. mPattern and mDrawn are only changed together, so the ordered path and the
 * per-cell flags agree, and onDraw reads both along with mDisplayMode and the last touch point.
 */
package com.galnobex;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 3x3 pattern lock. Dragging over the dots draws a pattern; the listener hears start, each added
 * cell and the finished pattern. A pattern is stored as a string of cell indexes (row * 3 +
 * column), e.g. "0124".
 */
public class LockPatternView extends View {

	/**
	 * Only Wrong changes the drawing colour; Correct and Animate both draw in the blue colour.
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/**
	 * Callbacks run from onTouchEvent and receive the view's own live list, which the next
	 * touch-down clears, so a listener that keeps the pattern has to copy it or convert it with
	 * patternToString.
	 */
	public interface OnPatternListener {
		public void onPatternStart();

		public void onPatternCleared();

		public void onPatternCellAdded(List<Cell> pattern);

		public void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * One dot. Instances are shared (see of), so patterns compare with List.equals.
	 */
	public static class Cell {
		/**
		 * The nine shared instances, built once by the static block; of hands these out, so the
		 * same row and column give the same object.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * There is no range check: a row or column outside 0-2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	private static final int COLOR_IDLE = Color.parseColor("#CCCCCC");
	private static final int COLOR_RIGHT = Color.parseColor("#3C8CE7");
	private static final int COLOR_WRONG = Color.parseColor("#FF383F");

	/**
	 * Capacity 9 because detectAndAddHit lets each cell in at most once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * mDrawn[row][column] is true exactly when that cell is in mPattern; it gives detectAndAddHit
	 * a constant-time repeat check and tells onDraw which dots to fill.
	 */
	private final boolean[][] mDrawn = new boolean[3][3];
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener mListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	/**
	 * True from the first hit dot of a gesture until ACTION_UP or a clear; while false, points
	 * only try to start a pattern.
	 */
	private boolean mInProgress = false;
	private float mTouchX, mTouchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	/**
	 * Resets path, flags and colour without telling the listener; onTouchEvent sends
	 * onPatternCleared itself.
	 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mDrawn[i][j] = false;
			}
		}
		mDisplayMode = DisplayMode.Correct;
		mInProgress = false;
		invalidate();
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	/**
	 * Each cell becomes one digit row * 3 + column, e.g. cell (1, 2) gives "5"; a null list gives
	 * an empty string.
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	/**
	 * Characters other than the digits 0-8 are skipped.
	 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			// Subtracting '0' maps '0'..'8' to 0..8; '9' gives 9 and 'a' gives 49, both dropped by
			// the range test. For example, "4" gives Cell.of(1, 1).
			int index = string.charAt(i) - '0';
			if (index >= 0 && index < 9) {
				result.add(Cell.of(index / 3, index % 3));
			}
		}
		return result;
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		// With 300 px of content and no padding, cells are 100 wide and column 2 is centred at 100
		// * 2.5 = 250.
		return getPaddingLeft() + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellHeight() * (row + 0.5f);
	}

	/**
	 * The dot under (x, y): within 35% of a cell's size from its centre.
	 */
	private Cell hitCell(float x, float y) {
		float w = cellWidth(), h = cellHeight();
		// Before layout the size is zero, which would divide by zero below.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// The cast truncates toward zero, so a point slightly inside the left padding still gives
		// column 0; the 35% test below then rejects it as far from the centre.
		int column = (int) ((x - getPaddingLeft()) / w);
		int row = (int) ((y - getPaddingTop()) / h);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		// Only the inner 70% of a cell counts: with w = 100, a point 36 px from the centre is
		// ignored, so a drag can pass between dots.
		if (Math.abs(x - centerX(column)) > w * 0.35f || Math.abs(y - centerY(row)) > h * 0.35f) {
			return null;
		}
		return Cell.of(row, column);
	}

	/**
	 * Adds the dot under (x, y) if it is new; a dot jumped over in a straight line is added
	 * first.
	 */
	private void detectAndAddHit(float x, float y) {
		Cell cell = hitCell(x, y);
		if (cell == null || mDrawn[cell.row][cell.column]) {
			return;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = cell.row - last.row;
			int dc = cell.column - last.column;
			// A middle cell exists only when each difference is 0 or ±2, and they can't both be 0
			// since the cell is new. From (0,0) to (0,2) the middle is (0,1), and to (2,2) it is
			// (1,1); (0,0) to (1,2) adds none.
			if ((dr == 0 || Math.abs(dr) == 2) && (dc == 0 || Math.abs(dc) == 2)) {
				Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
				// A middle cell already used is not added again; the line just passes over it.
				if (!mDrawn[middle.row][middle.column]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
	}

	private void addCell(Cell cell) {
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mListener != null) {
			mListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on ACTION_DOWN means the rest of that gesture is not delivered to this
		// view.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch first discards a finished pattern; onPatternCleared is sent only if
			// there was one.
			if (!mPattern.isEmpty()) {
				clearPattern();
				if (mListener != null) {
					mListener.onPatternCleared();
				}
			}
			// Covers the empty-pattern case too, e.g. after setDisplayMode(Wrong) with no cells
			// drawn.
			mDisplayMode = DisplayMode.Correct;
			startIfHit(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points are fed first and in order, so a fast swipe still catches dots
			// crossed between events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				startIfHit(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			startIfHit(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// onPatternDetected fires only if this gesture started a pattern, so a touch that hit
			// no dot reports nothing.
			if (mInProgress) {
				mInProgress = false;
				if (mListener != null) {
					mListener.onPatternDetected(mPattern);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel always reports onPatternCleared, even when no cell was drawn.
			clearPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			break;
		}
		mTouchX = x;
		mTouchY = y;
		invalidate();
		return true;
	}

	/**
	 * The point that starts a pattern also falls through to detectAndAddHit, which adds the first
	 * cell.
	 */
	private void startIfHit(float x, float y) {
		int before = mPattern.size();
		if (!mInProgress && before == 0) {
			Cell cell = hitCell(x, y);
			if (cell == null) {
				return;
			}
			mInProgress = true;
			if (mListener != null) {
				mListener.onPatternStart();
			}
		}
		if (mInProgress) {
			detectAndAddHit(x, y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dots are 30% of the smaller cell side: cells of 100 x 120 give radius 30, a path 7.5
		// wide and outlines 3.75 wide.
		float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
		int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_RIGHT;
		mPathPaint.setColor(color);
		mPathPaint.setStrokeWidth(radius / 4);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPathPaint);
		}
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mPathPaint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean drawn = mDrawn[i][j];
				mDotPaint.setStyle(drawn ? Paint.Style.FILL : Paint.Style.STROKE);
				mDotPaint.setStrokeWidth(radius / 8);
				mDotPaint.setColor(drawn ? color : COLOR_IDLE);
				// Cells in the pattern are drawn as filled dots at half radius; the rest are grey
				// rings at full radius.
				canvas.drawCircle(centerX(j), centerY(i), drawn ? radius / 2 : radius, mDotPaint);
			}
		}
	}
}
