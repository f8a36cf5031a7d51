/*
 * Animates three wavy lines across the screen width by rebuilding five anchor points per line on
 * every tick and drawing smooth Bezier curves through them. initView and AnimationTask.run both
 * run the same chain for each curve: anchors, then midpoints of adjacent anchors, then midpoints
 * of those midpoints, then curve control points, with each step reading the lists the previous
 * step filled. onDraw only reads the finished anchor and control lists and strokes them with one
 * shared Paint and Path. The loop runs on an external Handler supplied through setHandler, which
 * startAnimation posts to and stopAnimation clears. offsetA moves curves one and two in opposite
 * phase, and offsetB moves curve three.
 */
package com.jalrera.p2b.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.jalrera.p2b.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能：贝塞尔曲线实现动画效果
 */
public class BezierView extends View{

	private Paint paint;
	private Path path;
	private Context context;
	private Handler handler;
	/**
	 * A tick that reposts itself. It is posted only through the handler field, never through the
	 * view's own queue.
	 */
	private AnimationTask animTask;

	// 屏幕宽高
	private int screenWidth , screenHeight;
	//锚点 （提供起始点和终点）
	private List<Point> anchors1 = new ArrayList<Point>();
	/**
	 * Each anchor list holds five points spaced screenWidth / 4 apart. anchors2 swaps the odd and
	 * even height formulas of anchors1, and anchors3 is driven by offsetB instead of offsetA.
	 */
	private List<Point> anchors2 = new ArrayList<Point>();
	private List<Point> anchors3 = new ArrayList<Point>();
	//中点 曲线上面两点之间的中点
	private List<Point> midpoints1 = new ArrayList<Point>();
	/**
	 * Each midpoints list has one point fewer than its anchor list: four truncated averages of
	 * adjacent anchor pairs.
	 */
	private List<Point> midpoints2 = new ArrayList<Point>();
	private List<Point> midpoints3 = new ArrayList<Point>();
	// 相邻中点之间的中点
	private List<Point> controls1 = new ArrayList<Point>();
	/**
	 * These hold midpoints of adjacent midpoints, three per curve. Entry i-1 lies between the two
	 * midpoints that flank anchor i.
	 */
	private List<Point> controls2 = new ArrayList<Point>();
	private List<Point> controls3 = new ArrayList<Point>();

	// 贝塞尔曲线的控制点
	private List<Point> curve1Controls = new ArrayList<Point>();
	/**
	 * Each list holds two points per inner anchor, six for five anchors. Index 2k-2 lies before
	 * anchor k and index 2k-1 after it, which is the layout the drawCurve methods index into.
	 */
	private List<Point> curve2Controls = new ArrayList<Point>();
	private List<Point> curve3Controls = new ArrayList<Point>();
	
	/**
	 * Vertical shift in pixels for curves one and two. AnimationTask keeps it within 0..40, which
	 * matches the 40 px gap between their two anchor rows.
	 */
	private int offsetA = 0; 
	private int offsetB = 0;
	/**
	 * Only picks the stroke color in the drawCurve methods; the animation keeps running either
	 * way.
	 */
	private boolean enabled = true;
	/**
	 * Direction flags for the bouncing offsets, flipped when an offset passes its limit.
	 */
	private boolean ascendingA = true;
	private boolean ascendingB = true;
	
	// 线宽
	private static int lineWidth = 3;
	// 锚点大小
	private static final int defaultPointSize = 10;
	
	/**
	 * Builds every point list at once, so the first onDraw has data even before startAnimation.
	 */
	public BezierView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public boolean isEnable() {
		return enabled;
	}
	
	public void setEnable(boolean enable) {
		this.enabled = enable;
	}
	
	private void initView(Context context){
		// 获取在values/dimens.xml里的线宽
		lineWidth = getResources().getDimensionPixelSize(R.dimen.bezier_line_width);
		animTask = new AnimationTask();
		//初始化画笔 和路径
		paint = new Paint();
		path = new Path();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		this.context = context;
		// screenWidth must be read before the anchors are built, because perOffset is derived from
		// it.
		getScreenParams();
		// Order matters here: each build step reads the list filled by the one before it, and
		// buildControls1 needs all three.
		buildAnchors1();  
		buildMidpoints1(anchors1);
		buildMidpoints4(midpoints1);
		buildControls1(anchors1, midpoints1, controls1);
		
		buildAnchors2();
		buildMidpoints2(anchors2);
		buildMidpoints5(midpoints2);
		buildControls2(anchors2, midpoints2, controls2);

		buildAnchors3();
		buildMidpoints3(anchors3);
		buildMidpoints6(midpoints3);
		buildControls3(anchors3, midpoints3, controls3);
	}

	/**
	 * Uses the default display's full size rather than the view's measured width.
	 */
	private void getScreenParams() {  
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
        screenWidth = wm.getDefaultDisplay().getWidth();  
        screenHeight  = wm.getDefaultDisplay().getHeight();
    }  
	
	private void buildAnchors1(){
		anchors1.clear();
		// Example: with screenWidth 400 and a view height of 200 at offsetA 0, perOffset is 100
		// and the anchors are (0,100), (100,60), (200,100), (300,60), (400,100). At offsetA 40 the
		// odd and even heights swap.
		int perOffset = screenWidth / 4;
		for (int i = 0; i < 5; i++) {
			Point p ;
			if(i%2 != 0){  
				p = new Point((int)(perOffset * (i + 0.0)), getResources().getDimensionPixelSize(R.dimen.bezier_view_height) / 2  -40+ offsetA);
			}else{  
				p = new Point((int)(perOffset * (i + 0.0)), getResources().getDimensionPixelSize(R.dimen.bezier_view_height) / 2 -offsetA);
			}
			//此时再将本点加入集合之中
			anchors1.add(p);
		}
	}
	
	private void buildAnchors2(){
		anchors2.clear();
		int perOffset = screenWidth / 4;
		for (int i = 0; i < 5; i++) {
			Point p ;
			// Odd and even formulas are swapped relative to anchors1, so the two curves sit in
			// opposite phase. At offsetA 20 both collapse to the same flat line at height / 2 -
			// 20.
			if(i%2 != 0){
				p = new Point((int)(perOffset * (i + 0.0)), getResources().getDimensionPixelSize(R.dimen.bezier_view_height) / 2  -offsetA);
			}else{
				p = new Point((int)(perOffset * (i + 0.0)), getResources().getDimensionPixelSize(R.dimen.bezier_view_height) / 2  -40 + offsetA);
			}
			anchors2.add(p);
		}
	}

	private void buildAnchors3(){
		anchors3.clear();
		int perOffset = screenWidth / 4;
		for (int i = 0; i < 5; i++) {
			Point p ;
			if(i%2 != 0){
				// Curve three sits near 3/8 of the view height with half the amplitude, 20 px,
				// matching offsetB's 0..20 range.
				p = new Point((int)(perOffset * (i + 0.0)), getResources().getDimensionPixelSize(R.dimen.bezier_view_height) * 3/8  -20 + offsetB);
			}else{
				p = new Point((int)(perOffset * (i + 0.0)), getResources().getDimensionPixelSize(R.dimen.bezier_view_height) * 3/8  -offsetB);
			}
			anchors3.add(p);
		}
	}

	private void buildMidpoints1(List<Point> lst){
		midpoints1.clear();
		for (int i = 0; i < lst.size(); i++) {
			// Stops one short of the end, so n points give n - 1 midpoints, and an empty or
			// one-point list gives none.
			if(i == lst.size() -1)
				break;
			// Integer division truncates, so an odd sum loses its half pixel.
			int midX = (lst.get(i).x + lst.get(i + 1).x) / 2;
			int midy = (lst.get(i).y + lst.get(i + 1).y) / 2;
			Point p = new Point(midX , midy);
			midpoints1.add(p);
		}
	}
	
	private void buildMidpoints2(List<Point> lst){
		midpoints2.clear();
		for (int i = 0; i < lst.size(); i++) {
			if(i == lst.size() -1)
				break;
			int midX = (lst.get(i).x + lst.get(i + 1).x) / 2;
			int midy = (lst.get(i).y + lst.get(i + 1).y) / 2;
			Point p = new Point(midX , midy);
			midpoints2.add(p);
		}
	}

	private void buildMidpoints3(List<Point> lst){
		midpoints3.clear();
		for (int i = 0; i < lst.size(); i++) {
			if(i == lst.size() -1)
				break;
			int midX = (lst.get(i).x + lst.get(i + 1).x) / 2;
			int midy = (lst.get(i).y + lst.get(i + 1).y) / 2;
			Point p = new Point(midX , midy);
			midpoints3.add(p);
		}
	}
	
	/**
	 * Same averaging, but applied to the midpoints and written into controls1: four midpoints
	 * yield three points.
	 */
	private void buildMidpoints4(List<Point> lst){
		controls1.clear();
		for (int i = 0; i < lst.size(); i++) {
			if(i == lst.size() -1)
				break;
			int midX = (lst.get(i).x + lst.get(i + 1).x) / 2;
			int midy = (lst.get(i).y + lst.get(i + 1).y) / 2;
			Point p = new Point(midX , midy);
			controls1.add(p);
		}
	}

	/**
	 * Same as buildMidpoints4, applied to curve two and written into controls2.
	 */
	private void buildMidpoints5(List<Point> lst){
		controls2.clear();
		for (int i = 0; i < lst.size(); i++) {
			if(i == lst.size() -1)
				break;
			int midX = (lst.get(i).x + lst.get(i + 1).x) / 2;
			int midy = (lst.get(i).y + lst.get(i + 1).y) / 2;
			Point p = new Point(midX , midy);
			controls2.add(p);
		}
	}

	private void buildMidpoints6(List<Point> lst){
		controls3.clear();
		for (int i = 0; i < lst.size(); i++) {
			if(i == lst.size() -1)
				break;
			int midX = (lst.get(i).x + lst.get(i + 1).x) / 2;
			int midy = (lst.get(i).y + lst.get(i + 1).y) / 2;
			Point p = new Point(midX , midy);
			controls3.add(p);
		}
	}
	
	// 把两侧的中点平移到锚点处，得到锚点两边的控制点
	private void buildControls1(List<Point> anchors, List<Point> midpoints, List<Point> controls){
		curve1Controls.clear();
		for (int i = 0; i < anchors.size(); i++) {
			// End anchors get no pair. For inner anchor i, the flanking midpoints are i-1 and i,
			// and their own midpoint is controls i-1.
			if(i != 0 && i != anchors.size() - 1){
				Point p1 = new Point();
				Point p2 = new Point();
				// Both points move by the same vector, anchor i minus controls i-1, which keeps
				// them on one line through the anchor so the curve joins smoothly there. Example:
				// anchor (100,60), midpoints (50,80) and (150,80), control (100,80) give a shift
				// of (0,-20), so p1 = (50,60) and p2 = (150,60), a flat tangent at the peak.
				p1.x = anchors.get(i).x - controls.get(i - 1).x + midpoints.get(i - 1).x;
				p1.y = anchors.get(i).y - controls.get(i - 1).y + midpoints.get(i - 1).y;
				p2.x = anchors.get(i).x - controls.get(i - 1).x + midpoints.get(i).x;
				p2.y = anchors.get(i).y - controls.get(i - 1).y + midpoints.get(i).y;
				curve1Controls.add(p1);
				curve1Controls.add(p2);
			}
		}
	}

	/**
	 * Same construction as buildControls1, writing into curve2Controls.
	 */
	private void buildControls2(List<Point> anchors, List<Point> midpoints, List<Point> controls){
		curve2Controls.clear();
		for (int i = 0; i < anchors.size(); i++) {
			if(i != 0 && i != anchors.size() - 1){
				Point p1 = new Point();
				Point p2 = new Point();
				p1.x = anchors.get(i).x - controls.get(i - 1).x + midpoints.get(i - 1).x;
				
				p1.y = anchors.get(i).y - controls.get(i - 1).y + midpoints.get(i - 1).y;
				p2.x = anchors.get(i).x - controls.get(i - 1).x + midpoints.get(i).x;
				p2.y = anchors.get(i).y - controls.get(i - 1).y + midpoints.get(i).y;
				curve2Controls.add(p1);
				curve2Controls.add(p2);
			}
		}
	}
	
	private void buildControls3(List<Point> anchors, List<Point> midpoints, List<Point> controls){
		curve3Controls.clear();
		for (int i = 0; i < anchors.size(); i++) {
			if(i != 0 && i != anchors.size() - 1){
				Point p1 = new Point();
				Point p2 = new Point();
				p1.x = anchors.get(i).x - controls.get(i - 1).x + midpoints.get(i - 1).x;
				p1.y = anchors.get(i).y - controls.get(i - 1).y + midpoints.get(i - 1).y;
				p2.x = anchors.get(i).x - controls.get(i - 1).x + midpoints.get(i).x;
				p2.y = anchors.get(i).y - controls.get(i - 1).y + midpoints.get(i).y;
				curve3Controls.add(p1);
				curve3Controls.add(p2);
			}
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCurve1(canvas);
		drawCurve2(canvas);
		drawCurve3(canvas);
		
	}
	
	private void drawAnchorPoints(Canvas canvas){
		paint.setStrokeWidth(defaultPointSize);
		for (int i = 0; i < anchors1.size(); i++) {
			canvas.drawPoint(anchors1.get(i).x,anchors1.get(i).y, paint);
		}
	}
	
	private void drawAnchorPath(Canvas canvas){
		paint.setStrokeWidth(lineWidth);
		paint.setColor(Color.RED);
		path.reset();
		path.moveTo(anchors1.get(0).x,anchors1.get(0).y);
		for (int i = 0; i < anchors1.size(); i++) {
			path.lineTo(anchors1.get(i).x,anchors1.get(i).y);
		}
		canvas.drawPath(path , paint);
	}
	
	private void drawMidpointDots(Canvas canvas){
		paint.setStrokeWidth(defaultPointSize);
		paint.setColor(Color.BLUE);
		for (int i = 0; i < midpoints1.size(); i++) {
			canvas.drawPoint(midpoints1.get(i).x, midpoints1.get(i).y, paint);
		}
	}
	
	private void drawControlDots(Canvas canvas){
		paint.setColor(Color.YELLOW);
		for (int i = 0; i < controls1.size(); i++) {
			canvas.drawPoint(controls1.get(i).x, controls1.get(i).y, paint);
		}
	}
	
	private void drawCurveControlDots(Canvas canvas){
		paint.setColor(Color.GRAY);
		for (int i = 0; i < curve1Controls.size(); i++) {
			canvas.drawPoint(curve1Controls.get(i).x, curve1Controls.get(i).y, paint);
		}
	}

	private void drawCurve1(Canvas canvas){
		paint.setStrokeWidth(lineWidth);
		// The disabled state uses one color shared by all three curves.
		if (enabled) {
			paint.setColor(Color.parseColor("#61BFFF"));
		} else {
			paint.setColor(Color.parseColor("#CCFFFFFF"));
		}
		// path and paint are shared fields, reset and reconfigured at the start of each drawCurve
		// method.
		path.reset();
		for (int i = 0; i < anchors1.size(); i++) {
			// With five anchors, i = 0 draws a quadratic to anchor 1 using control 0. i = 1 and i
			// = 2 draw cubics using control 2i-1 (after anchor i) and 2i (before anchor i+1). i =
			// 3 draws a quadratic to anchor 4 using the last control, and i = 4 adds nothing.
			if(i == 0){
				path.moveTo(anchors1.get(i).x,anchors1.get(i).y);
				path.quadTo(curve1Controls.get(i).x,curve1Controls.get(i).y, anchors1.get(i + 1).x,anchors1.get(i + 1).y);
			}else if(i < anchors1.size() - 2){
				path.cubicTo(curve1Controls.get(i * 2 - 1).x, curve1Controls.get(i * 2 - 1).y, curve1Controls.get(i * 2).x, 
						curve1Controls.get(i * 2).y, anchors1.get(i + 1).x,anchors1.get(i + 1).y);
			}else if( i == anchors1.size() - 2){
				// Starts a new subpath at anchor i, the point where the previous cubic ended,
				// before the closing quadratic.
				path.moveTo(anchors1.get(i).x,anchors1.get(i).y);
				path.quadTo(curve1Controls.get(curve1Controls.size() - 1).x,curve1Controls.get(curve1Controls.size() - 1).y, anchors1.get(i + 1).x,anchors1.get(i + 1).y);
			}
		}
		canvas.drawPath(path, paint);
	}
	
	private void drawCurve2(Canvas canvas){
		paint.setStrokeWidth(lineWidth);
		if (enabled) {
			paint.setColor(Color.parseColor("#61BFFF"));
		} else {
			paint.setColor(Color.parseColor("#CCFFFFFF"));
		}
		path.reset();
		for (int i = 0; i < anchors2.size(); i++) {
			if(i == 0){
				path.moveTo(anchors2.get(i).x,anchors2.get(i).y);
				path.quadTo(curve2Controls.get(i).x, curve2Controls.get(i).y, anchors2.get(i + 1).x,anchors2.get(i + 1).y);
			}else if(i < anchors2.size() - 2){
				path.cubicTo(curve2Controls.get(i * 2 - 1).x, curve2Controls.get(i * 2 - 1).y, curve2Controls.get(i * 2).x, 
						curve2Controls.get(i * 2).y, anchors2.get(i + 1).x, anchors2.get(i + 1).y);
			}else if(i == anchors2.size() - 2){
				path.moveTo(anchors2.get(i).x, anchors2.get(i).y);
				path.quadTo(curve2Controls.get(curve2Controls.size() - 1).x,
						curve2Controls.get(curve2Controls.size() - 1).y, anchors2.get(i + 1).x, anchors2.get(i + 1).y);
			}
		}
		canvas.drawPath(path, paint);
	}
	
	private void drawCurve3(Canvas canvas){
		paint.setStrokeWidth(lineWidth);
		if (enabled) {
			// Curve three gets its own enabled color, distinct from the other two curves.
			paint.setColor(Color.parseColor("#9FD8FF"));
		} else {
			paint.setColor(Color.parseColor("#CCFFFFFF"));
		}
		path.reset();
		for (int i = 0; i < anchors3.size(); i++) {
			if(i == 0){
				path.moveTo(anchors3.get(i).x,anchors3.get(i).y);
				path.quadTo(curve3Controls.get(i).x, curve3Controls.get(i).y, anchors3.get(i + 1).x,anchors3.get(i + 1).y);
			}else if(i < anchors3.size() - 2){
				path.cubicTo(curve3Controls.get(i * 2 - 1).x, curve3Controls.get(i * 2 - 1).y, curve3Controls.get(i * 2).x, 
						curve3Controls.get(i * 2).y, anchors3.get(i + 1).x, anchors3.get(i + 1).y);
			}else if(i == anchors3.size() - 2){
				path.moveTo(anchors3.get(i).x, anchors3.get(i).y);
				path.quadTo(curve3Controls.get(curve3Controls.size() - 1).x,
						curve3Controls.get(curve3Controls.size() - 1).y, anchors3.get(i + 1).x, anchors3.get(i + 1).y);
			}
		}
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Each run advances both offsets by one pixel, rebuilds every point list, requests a redraw
	 * and reposts itself after 100 ms. It loops until stopAnimation removes it.
	 */
	class AnimationTask implements Runnable{
		  @Override
		  public void run() {
			  if(ascendingA){
				  offsetA += 1;
				  // Reaching 41 clamps back to 40 and reverses, so the values 40 and 0 each last
				  // two ticks. A full offsetA cycle takes 82 ticks, about 8.2 s.
				  if(offsetA > 40){
					  offsetA = 40;
					  ascendingA = false;
				  }
			  }else{
				  offsetA -= 1;
				  if(offsetA < 0){
					  offsetA = 0;
					  ascendingA = true;
				  }
			  }
			  if(ascendingB){
				  offsetB += 1;
				  // offsetB bounces the same way over 0..20 in a 42-tick cycle, so curve three
				  // drifts out of step with the other two.
				  if(offsetB > 20){
					  offsetB = 20;
					  ascendingB = false;
				  }
			  }else{
				  offsetB -= 1;
				  if(offsetB < 0){
					  offsetB = 0;
					  ascendingB = true;
				  }
			  }
			  // Same build order as initView, with each list cleared and refilled in place.
			  buildAnchors1();
			  buildMidpoints1(anchors1);
			  buildMidpoints4(midpoints1);
			  buildControls1(anchors1, midpoints1, controls1);
			  
			  buildAnchors2();
			  buildMidpoints2(anchors2);
			  buildMidpoints5(midpoints2);
			  buildControls2(anchors2, midpoints2, controls2);
			  
			  buildAnchors3();
			  buildMidpoints3(anchors3);
			  buildMidpoints6(midpoints3);
			  buildControls3(anchors3, midpoints3, controls3);
			  invalidate(); // UI更新 调用onDraw之类方法
			  // Reposts this same instance, which is the one stopAnimation removes.
			  handler.postDelayed(animTask, 100);
		  }
	}

	/**
	 * Returns the handler passed to setHandler instead of the view's own handler; it is null until
	 * setHandler is called.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * setHandler must be called first, because handler is used here without a null check. Each
	 * call posts another copy, and removeCallbacks in stopAnimation clears all of them.
	 */
	public void startAnimation(){
		handler.postDelayed(animTask, 100);
	}
	
	public void stopAnimation(){
		// Removing the pending tick ends the loop, since run is what reposts it.
		if(handler != null)
			handler.removeCallbacks(animTask);
	}
	
}
