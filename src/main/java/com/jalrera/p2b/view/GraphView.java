/*
 * Draws a daily interest line chart with one extra slot for a predicted daily income, sized from
 * the screen width. setJsonData fills labels, values and the maxAmount scale, then invalidates.
 * onDraw runs drawGrid, drawCurve, drawLabels and drawDots in that order. drawCurve must come
 * before drawDots because it computes the points array that the dots, the amount bubble and touch
 * handling read. A tap near a point stores selectedIndex and redraws, so that point shows its
 * amount above it.
 */
package com.jalrera.p2b.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收益折线图
 *
 */


public class GraphView extends View {
    private Paint gridPaint;        // 画网格的画笔
    private Paint baseLinePaint;    // 画零线的画笔
    private Paint labelPaint;       // 画标签的画笔
    private Paint linePaint;
    private double[] values;        // Y轴各点的实际值
    private String[] labels;        // X轴各点的文本
    private static final int GRID_LINE_COUNT = 8; // 网格的个数
    private static final int POINT_COUNT = 8;
    /**
     * These layout metrics are static, so they are shared by every GraphView instance and the most
     * recent init overwrites them for all.
     */
    private static int plotHeight; // 绘图区的高度
    private static int labelGap;   // 底部标签区的高度
    private static int columnWidth;   // 每个点的占用的宽度
    private static int firstX;      // 第一个点到 View 的左边的距离，此处也预留最后一个点到 View 的右边的距离
    private static int gridSpacing; // 坐标线的间距
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private double maxAmount = 0;       // 图上展示的最大值
    private Paint predictPaint;
    private Paint amountPaint;
    private Calendar calendar;
    /**
     * On-screen x and y of each slot; stays null until drawCurve first runs.
     */
    private float[][] points;

    private Paint fillPaint;    // 画填充背景的画笔
    private Path fillPath;      // 填充背景的路径
    private JSONArray dataList;
    private Context context;
    public GraphView(Context context) {
        super(context);
        init();
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();


    }

    /**
     * -1 means nothing chosen yet; drawDots then picks the slot just before the prediction slot.
     */
    private int selectedIndex = -1;

    // 进行一系列的初始化工作
    @SuppressWarnings("deprecation")
	private void init() {
        context = getContext();
        // The context must be an Activity because it is cast to reach the display; the width is
        // the full screen width, not the parent's size.
        viewWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();;
        viewHeight = viewWidth*2/3;
        // For a 1080-pixel wide screen: height 720, columnWidth 135, firstX 67, gridSpacing 720/9
        // = 80, labelGap 80 and plotHeight 640.
        columnWidth = viewWidth/POINT_COUNT;
        firstX = columnWidth/2;
        gridSpacing = viewHeight / (GRID_LINE_COUNT + 1);
        labelGap = gridSpacing;
        plotHeight = viewHeight-labelGap;
        initGridPaints();
        initLabelPaint();
        initLinePaint();
        initPredictPaints();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);
        // A vertical gradient from the top of the view to its bottom; CLAMP keeps the end colours
        // past that range.
        Shader shader = new LinearGradient(viewWidth/2, 0, viewWidth/2, viewHeight,getResources().getColor(R.color.default_blue2),getResources().getColor(R.color.white2),Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        fillPath = new Path();
    }

    // 初始化网格画笔
    private void initGridPaints() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#f1f0f5"));
        gridPaint.setAntiAlias(true);
        // Copying gridPaint keeps its anti-aliasing; only the colour differs for the bottom line.
        baseLinePaint = new Paint(gridPaint);
        baseLinePaint.setColor(Color.parseColor("#cccccc"));
    }

    // 初始化标签画笔
    private void initLabelPaint() {
        labelPaint = new Paint(baseLinePaint);
        Typeface font = Typeface.create("\u5b8b\u4f53", Typeface.NORMAL);
        labelPaint.setTypeface(font);
        labelPaint.setColor(getResources().getColor(R.color.default_text_black));
        labelPaint.setTextSize(getResources().getDimension(R.dimen.project_text_size));
        // Centre alignment lets drawLabels pass each column's centre x directly.
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initLinePaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(getResources().getColor(R.color.default_blue));
    }

    // 初始化预计收益画笔和金额文字画笔
    private void initPredictPaints() {
        predictPaint = new Paint();
        predictPaint.setAntiAlias(true);
        predictPaint.setColor(getResources().getColor(R.color.default_orange));
        predictPaint.setStrokeWidth(2);
        amountPaint = new Paint();
        amountPaint.setAntiAlias(true);
        amountPaint.setColor(Color.WHITE);
        amountPaint.setTextSize(getResources().getDimension(R.dimen.current_text_size));
        amountPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
     protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawContent(canvas);

    }
    private void drawContent(Canvas canvas){
        System.out.println("Create Graph");
        // dataList is null until setJsonData runs, so before then only the white background is
        // drawn.
        if (dataList!=null){
        drawGrid(canvas);
        drawCurve(canvas);
        drawLabels(canvas);
        drawDots(canvas);
        }
    }


    /**
     * Fills POINT_COUNT slots: the data points, then one prediction slot after them. The object
     * must hold a "list" array, because optJSONArray returns null otherwise and length() would
     * throw. The list must have at most POINT_COUNT-1 entries to fit; fewer are moved to the right.
     */
    public void setJsonData(JSONObject jsonObject){
        dataList = jsonObject.optJSONArray("list");
        labels = new String[POINT_COUNT];
        values = new double[POINT_COUNT];
        System.out.println(dataList.length());
        // An empty list gets seven zero-valued placeholder days that end the day before the
        // calendar's date. The calendar is stepped back 7 days and forward 7 again, so repeated
        // calls label the same days.
        if (dataList.length()<=0){
            if (calendar==null){
                calendar = Calendar.getInstance();
            }
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
            for (int i = 0;i<POINT_COUNT-1;i++){
                labels[i] = dateFormat.format(calendar.getTime());
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) +1);
            values[i] = 0;

            }
            labels[POINT_COUNT - 1] = "\u9884\u8ba1\u6536\u76ca";
            values[POINT_COUNT - 1] = getPredict();
        // With every data value at zero, the prediction alone sets the scale.
        maxAmount = getPredict();
            for (int i = 0;i<labels.length;i++){
                System.out.println(labels[i]+"  "+values[i]);
            }
            GraphView.this.invalidate();

        }else {
        maxAmount = 0;
        // A shorter list fills the last slots; the days before its first date show zero.
        int j = POINT_COUNT - 1 - dataList.length();
        for (int i = 0; i < j; i++) {
            // Example: five entries give j = 2, so labels 0 and 1 are two days and one day before
            // the first entry's date. Their values stay 0 from the new array.
            labels[i] = dateFormat.format(new Date(dataList.optJSONObject(0).optLong("date") - (j - i) * 24 * 3600 * 1000L));
        }
        for ( int i = 0;i<dataList.length();i++){
            JSONObject jOb = dataList.optJSONObject(i);
            long date = jOb.optLong("date");
            String dateStr = dateFormat.format(new Date(date));
            double amount= jOb.optDouble("interestAmount");
            // maxAmount starts from zero on each call, so it holds the largest value of this list.
            if (maxAmount<amount){
                maxAmount = amount;
            }
            // j starts at the first free slot and ends at POINT_COUNT-1 after the loop, which is
            // where the prediction goes.
            labels[j] = dateStr;
            values[j] =amount;
            j++;
        }
            labels[j] = "\u9884\u8ba1\u6536\u76ca";
            values[j] = getPredict();


        // The scale also covers the prediction, so its point stays inside the plotted range.
        if (maxAmount<getPredict()){
        maxAmount = getPredict();
        }
            GraphView.this.invalidate();
        }

    }
    // 画网格线
    private void drawGrid(Canvas canvas) {
        for (int i = 0; i < GRID_LINE_COUNT; i++) {
            // The eighth line, at gridSpacing*8, is the darker base line. When viewHeight divides
            // by nine it lies exactly at plotHeight, where zero values sit. The band below it
            // holds the labels.
            if(i==GRID_LINE_COUNT-1){
                canvas.drawLine(0, gridSpacing * (i + 1), viewWidth, gridSpacing
                        * (i + 1), baseLinePaint);
            } else {
                canvas.drawLine(0, gridSpacing * (i + 1), viewWidth, gridSpacing
                        * (i + 1), gridPaint);
            }
        }
    }

    // 画标签
    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < labels.length; i++) {
            // Each label is centred on its column near the middle of the bottom band, shifted down
            // by a dimension resource.
            canvas.drawText(labels[i], firstX + columnWidth * i, viewHeight
                    - labelGap/2+getResources().getDimension(R.dimen.project_margin_top2), labelPaint);
        }
    }

    private void drawCurve(Canvas canvas) {
        // Value per pixel, chosen so the largest value reaches one third down from the top.
        // Example: maxAmount 30 and plotHeight 640 give 45/640 ≈ 0.0703, so a value of 30 sits at
        // y ≈ 640 − 426.7 = 213.3.
        double numOfEach = (maxAmount +(maxAmount/2))/ plotHeight;
        // drawLines takes four floats per segment (x0, y0, x1, y1); eight points need seven
        // segments.
        float[] startPts = new float[(POINT_COUNT - 1 ) * 4];
        points = new float[values.length][2];
        for (int i = 0; i < values.length; i++) {
            double c = values[i];
            float left = firstX + columnWidth * i ;
            float y;
            // A zero scale means all values and the prediction are 0. Dividing would fail, so
            // every point is placed on the base line instead.
            if(numOfEach==0){
                y = plotHeight;
            } else {
                y = (float) (plotHeight - c / numOfEach);
            }
            points[i][0] = left;
            points[i][1] = y;
            if (i==0){
                startPts[0] = left;
                startPts[1] = y;
            }else if (i>0&&i<values.length-1){
                startPts[(i-1)*4+2] = left;
                startPts[(i-1)*4+3] = y;
                startPts[i*4] = left;
                startPts[i*4+1] = y;
            }else if (i == values.length-1){
                startPts[startPts.length-2] = left;
                startPts[startPts.length-1] = y;
            }

            }

                // 为了画出填充区域，需要这个
                fillPath.reset();
                // The area starts at the left edge at the first point's height, runs through every
                // point, drops to the bottom under the last point and returns along the bottom.
                // Filling closes it back to the start.
                fillPath.moveTo(0,points[0][1]);
                for (int i = 0;i<points.length;i++){
                    fillPath.lineTo(points[i][0], points[i][1]);
                }
                fillPath.lineTo(points[POINT_COUNT-1][0],viewHeight);
                fillPath.lineTo(0, viewHeight);
                // 先画填充背景
                canvas.drawPath(fillPath, fillPaint);
                // Extends the curve flat from the left edge to the first point, matching the
                // filled area's left edge; it is drawn after the fill so the line stays on top.
                canvas.drawLine(0, points[0][1], points[0][0], points[0][1], linePaint);
                canvas.drawLines(startPts, linePaint);
        }

    // 画 Y 轴点（实心点）
    private void drawDots(Canvas canvas) {

        // Both bitmaps are decoded from the same drawable on every draw; the selected dot differs
        // only by getting the amount bubble.
        Bitmap mIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dot_era);
        Bitmap selectIconBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_dot_era);
        int width = mIconBitmap.getWidth();
        int height = mIconBitmap.getHeight();
        for (int i = 0; i < points.length; i++) {
            float[] pos = points[i];
            float x = pos[0]; // 圆心x坐标
            float y = pos[1]; // 圆心y坐标

            // Each icon is centred on its point; the int casts drop fractions.
            RectF rectF = new RectF((int) (x - width / 2), (int) (y - height/2),
                    (int) (x + width/2), (int) (y + height/2));
            if (selectedIndex == -1){
            	selectedIndex = points.length-2;
            }
                if (i == selectedIndex) {
                    canvas.drawBitmap(selectIconBitmap, null, rectF, linePaint);
                    drawCurrentAmount(canvas,x,y,values[i]);
                }else {
                    canvas.drawBitmap(mIconBitmap, null, rectF, linePaint);
                }

        }
    }

    private void drawCurrentAmount(Canvas canvas, float x, float y, double amount){
    	float distance = getResources().getDimension(R.dimen.current_offset);
    	float offsetVertical = getResources().getDimension(R.dimen.current_offset2);
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.current_amount_bg);
        // Centres the bubble image horizontally on the point and vertically on y − offsetVertical.
        canvas.drawBitmap(bg, x-(bg.getWidth()/2)
                , y-offsetVertical - bg.getHeight()/2,linePaint);
        // ascent is negative, so (descent − ascent)/2 is half the text height, and the baseline
        // below centres the text on y − distance.
        Paint.FontMetrics fontMetrics = amountPaint.getFontMetrics();
        // 最后绘制文字，baseline为文字的基准线，这里为文字的中间
        float baseline = y-distance-fontMetrics.descent +
                ((fontMetrics.descent -fontMetrics.ascent) / 2);
        System.out.println(amount+"  ::  ");
        canvas.drawText(""+AppUtils.formatGroupedMoney(amount), x, baseline, amountPaint);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
        // A point is hit when the touch falls within 30 pixels of it on both axes. If hit areas
        // overlap, the last matching point wins. Before the first draw points is null and the
        // exception is caught below.
        for (int i = 0;i<points.length;i++){

            float x = points[i][0];
            float y = points[i][1];
            if (x < (event.getX() + 30) && x > (event.getX() - 30) &&
                    y > (event.getY() - 30) && y < (event.getY() + 30)) {
                selectedIndex = i;
           GraphView.this.invalidate();
            System.out.println(i);

            }
        }

        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Returning false tells Android the event was not consumed, so later events of the same
        // gesture are not delivered here; a selection comes from the initial touch.
        return false;
    }



    /**
     * 预计日收益的计算方法
     *
     * @return 预计日收益
     */
    private double getPredict() {
        // Requires a logged-in user, because the result of getLoginUser is used without a check.
        User mUser = UserPreferences.getInstance(context.getApplicationContext())
                .getLoginUser();
        double benjin = mUser.getInvestAmount();
        double lilv = mUser.getRate();
        // Example: benjin 10000 and lilv 0.05 give 500 a year, and 500/365 ≈ 1.37 before
        // AppUtils.round.
        double totalRate = lilv * benjin;
        double totalYear = 365;
        double result = totalRate / totalYear;
        return AppUtils.round(result);

    }

    private int viewWidth ;
    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int measureSpec) {

        // The measure specs are ignored; the view always asks for the fixed size computed in init.
        setMeasuredDimension(viewWidth, viewHeight);//设置此组件的宽和高。
        System.out.println(viewHeight+" <<<");
    }
    /**
     * Returns a new array sorted from largest to smallest by pairwise swaps, leaving the input
     * untouched; {1, 3, 2} gives {3, 2, 1}.
     */
    public static double[] sortDescending(double unordered[]) {
    	double ordered[] = new double[unordered.length];
    	System.arraycopy(unordered, 0, ordered, 0, ordered.length);
        int len = ordered.length;
        double temp = 0;
        int i = 0, j = 0;
        for (i = 0; i < len - 1; i++) {
            for (j = i + 1; j < len; j++) {
                if (ordered[i] < ordered[j]) {
                    temp = ordered[j];
                    ordered[j] = ordered[i];
                    ordered[i] = temp;
                }

            }
        }
        return ordered;
    }

}
