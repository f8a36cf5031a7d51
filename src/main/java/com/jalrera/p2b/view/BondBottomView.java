/*
 * Draws a row of circles joined by lines, one per ProjectListItem, with each item's getLimitDays
 * text centered below its circle. The item at selectedIndex uses the highlight paint. Sizes come
 * from dimension resources read once in initPaints. setData stores the items, derives the
 * connector length and redraws, and drawItems walks the row left to right, advancing a running x.
 */
package com.jalrera.p2b.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.ProjectListItem;

import java.util.List;

public class BondBottomView extends View {
	// 最大高度
	private int maxHeight;
	private int screenWidth;
	// 左右边距
	private int margin = 150;
	// 圆半径
	private int radius = 15;
	// 圆直径
	private int diameter = radius * 2;
	// 选中项的下标
	private int selectedIndex;
	// 两个圆之间连线的长度
	private int spacing;
	/**
	 * Null until setData is called; onDraw then draws only the white background.
	 */
	private List<ProjectListItem> items;
	// 选中项的画笔
	private Paint selectedPaint;
	// 平常的画笔
	private Paint normalPaint;
	// 文字与圆之间的距离
	private int marginTop;
	private Context context;

	public BondBottomView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public BondBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public BondBottomView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	/**
	 * The context must be an Activity, because it is cast to read the screen width.
	 */
	private void initPaints() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		maxHeight = (int) getResources().getDimension(R.dimen.bond_bottom_max_height);
		radius = (int) getResources().getDimension(R.dimen.bond_bottom_radius);
		diameter = radius * 2;
		margin = (int) getResources().getDimension(R.dimen.bond_bottom_margin);
		marginTop = (int) getResources().getDimension(R.dimen.bond_bottom_margin_top);
		selectedPaint = new Paint();
		normalPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		normalPaint.setAntiAlias(true);
		selectedPaint.setColor(Color.parseColor("#FF383F"));
		normalPaint.setColor(Color.parseColor("#E6E6E6"));
		selectedPaint.setTextSize(getResources().getDimension(R.dimen.bond_bottom_textsize));
		normalPaint.setTextSize(getResources().getDimension(R.dimen.bond_bottom_textsize));
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes the full screen width by the
		// max-height dimension.
		setMeasuredDimension(screenWidth, maxHeight);
	}



	public void setData(List<ProjectListItem> items, int selectedIndex) {
		this.items = items;
		this.selectedIndex = selectedIndex;
		// 计算相邻两个圆之间连线的长度
		if (items.size() != 1) {
			// Places the first center at margin + radius and the last circle's right edge at
			// margin from the right. Example: width 1080, margin 150, radius 15, four items: (1080
			// - 300 - 30) / 3 - 30 = 220, giving centers 165, 415, 665, 915. With one item,
			// spacing keeps its previous value.
			spacing = (screenWidth - margin * 2 - radius * 2) / (items.size() - 1) - radius * 2;
		}
		invalidate();
	}



	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		invalidate();
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		if(items != null){
			drawItems(canvas);
		}
	}

	/**
	 * 绘制气泡
	 */
	public void drawItems(Canvas canvas) {
		int startPointX = margin;

		// 第一个圆的圆心位置
		startPointX += radius; 
		for (int i = 0; i < items.size(); i++) {
			ProjectListItem item = items.get(i);
			// An out-of-range selectedIndex leaves every item in the normal paint.
			if (i == selectedIndex) {
				float width = selectedPaint.measureText(item.getLimitDays());
				// Centering applies only when the single item is also the selected one; an
				// unselected single item is drawn at margin + radius.
				if (items.size() == 1) {
					//只有一项时居中显示
					canvas.drawCircle(screenWidth / 2, diameter, radius, selectedPaint);
					canvas.drawText(item.getLimitDays(), screenWidth / 2 - width / 2.0f, diameter + radius + marginTop, selectedPaint);

				} else {
					// Circle centers sit at y = diameter, and the text baseline sits marginTop
					// below the circle's bottom edge.
					canvas.drawCircle(startPointX, diameter, radius, selectedPaint);
					canvas.drawText(item.getLimitDays(), startPointX - width / 2.0f, diameter + radius + marginTop, selectedPaint);
				}
			} else {
				//未选中项
				canvas.drawCircle(startPointX, diameter, radius, normalPaint);
				// 计算文字宽度
				float width = normalPaint.measureText(item.getLimitDays());
				canvas.drawText(item.getLimitDays(), startPointX - width / 2.0f, diameter + radius + marginTop, normalPaint);

			}
			if (i != items.size() - 1) {
				//最后一项后面不画连线
				startPointX += radius;
				// The connector runs from this circle's right edge to the next circle's left edge.
				// x then advances by 2 * radius + spacing in total, from one center to the next.
				canvas.drawLine(startPointX, diameter, startPointX + spacing, diameter, normalPaint);
				startPointX += radius + spacing;
			}
		}
	}


	public int getMargLeftRight() {
		return margin;
	}



	public int getRadius() {
		return radius;
	}



	/**
	 * Returns the connector length last computed in setData, or 0 before then.
	 */
	public int getLength() {
		return spacing;
	}
}
