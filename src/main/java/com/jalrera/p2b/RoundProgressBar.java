/*
 * Draws a circular progress ring: a full background circle in circleColor, then an arc in
 * circleProgressColor whose sweep is progress/max of 360 degrees. In stroke style the arc starts
 * at 12 o'clock and grows over an animation, optionally with a dot at its moving end; in fill
 * style it is a pie wedge from 3 o'clock. Each onDraw works out how much of the animation has
 * elapsed since the view was created and keeps asking for redraws until the duration ends.
 * Attributes come from the RoundProgressBar styleable by index. setProgress clamps to max and
 * posts a redraw, while the other setters only store values.
 */
package com.jalrera.p2b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class RoundProgressBar extends View {

    private Paint paint;

    private int circleColor;

    private int circleProgressColor;

    private int textColor;

    private float textSize;

    private float roundWidth;

    private int max;

    private  int progress;

    private boolean showDotFlag;
    public final static int STYLE_STROKE = 0;
    public final static int STYLE_FILL = 1;
    private int style;

    private boolean animate;

    /**
     * startTime is set when the view is created and never reset here. Once animProgress reaches 1
     * it stays there, so later progress changes are drawn at full sweep without animating.
     */
    private int frameRate = 60;
    private long animDuration = 2000;
    private float animProgress = 0.0f;
    private long startTime = System.currentTimeMillis();


    public RoundProgressBar(Context mContext) {
        this(mContext, null);
    }

    public RoundProgressBar(Context mContext, AttributeSet mAttributeSet) {
        this(mContext, mAttributeSet, 0);
    }

    /**
     * Styleable indices 0 to 9 give the ring colour, progress colour, ring width, text colour,
     * text size, max, progress, dot flag, animate and style. The defaults are a red ring, green
     * progress, width 5, max 100, progress 0 and stroke style.
     */
    public RoundProgressBar(Context mContext, AttributeSet mAttributeSet, int mInt) {
        super(mContext, mAttributeSet, mInt);
        postInvalidate();

        paint = new Paint();
        TypedArray mTypedArray = mContext.obtainStyledAttributes(mAttributeSet, R.styleable.RoundProgressBar);
        circleColor = mTypedArray.getColor(0, Color.RED); // 获取自定义属性和默认值
        circleProgressColor = mTypedArray.getColor(1, Color.GREEN);
        textColor = mTypedArray.getColor(3, Color.GREEN);
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2, 5);
        max = mTypedArray.getInteger(5, 100);
        progress = mTypedArray.getInteger(6, 0);
        showDotFlag = mTypedArray.getBoolean(7, false);
        animate = mTypedArray.getBoolean(8, true);
        style = mTypedArray.getInt(9, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The duration grows with the share of progress: 40 of max 100 gives 500 + 20000/100 = 700
        // ms, and a full bar gives 1000 ms.
        animDuration = 500+(500*progress)/max;
        long elapsed = System.currentTimeMillis() - startTime;
        // animProgress is the fraction of the duration elapsed, capped at 1; for example, 350 ms
        // into a 700 ms run gives 0.5.
        if (animProgress < 1f) {
            animProgress =  (float) (elapsed) / animDuration;
            if (animProgress >= 1f) animProgress = 1f;
        } else {
            animProgress = 1f;
        }
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // The radius keeps half the stroke width plus radius_margin inside half the view's width,
        // so the stroke stays within bounds; the y centre also uses the width.
        int radius = (int) (centre - roundWidth / 2-getResources().getDimensionPixelOffset(R.dimen.radius_margin)); // 圆环的半径
        paint.setColor(circleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
        Log.e("log",centre+"");
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor); // 设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //  用于定义的圆弧的形状和大小的界限
        switch (style) {
            case STYLE_STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                // A full bar (progress equal to max) skips the animation.
                if(progress == max){
                    // 360 * progress / max is integer division: 1 of 3 gives 120 degrees, and 1 of
                    // 400 gives 0.
                    canvas.drawArc(oval, -90, (360 * progress / max), false, paint);
                }else{
                    // The integer target sweep is scaled by animProgress: for 40 of 100 the target
                    // is 144 degrees, and halfway through the duration 72 degrees are drawn.
                    float targetAngle = 360 * progress / max;
                    canvas.drawArc(oval,-90,animProgress*targetAngle, false,paint);
                }

                // 100 / frameRate is integer division, so 100 / 60 = 1 and redraws are requested
                // about 1 ms apart until the duration has elapsed.
                if(elapsed < animDuration) {
                    postInvalidateDelayed(100 / frameRate);
                }
                // The dot appears only for partial progress with showDotFlag set. The canvas moves
                // to the centre and turns by the current arc angle plus 90; the extra 90 brings
                // the negative x axis, where the dot is placed by the radius_margin3 and
                // radius_margin4 offsets, round to 12 o'clock. The rotation is then undone.
                if(progress>0&&progress<max&&showDotFlag) {
                    double angle = 360 * progress / max;
                    Paint m_arc_bg_paint = new Paint();
                    m_arc_bg_paint.setStyle(Paint.Style.FILL);
                    m_arc_bg_paint.setColor(circleProgressColor);//进度条颜色
                    m_arc_bg_paint.setAntiAlias(true);
                    canvas.translate(centre,centre);
                    canvas.rotate((float) angle*animProgress + 90);
                    canvas.drawCircle(-centre+getResources().getDimensionPixelOffset(R.dimen.radius_margin3),getResources().getDimensionPixelOffset(R.dimen.radius_margin4), getResources().getDimensionPixelOffset(R.dimen.dot_radius), m_arc_bg_paint);
                    canvas.rotate(-(float) angle*animProgress - 90);
                }
                break;
            }
            case STYLE_FILL:{
                // Fill style draws a pie wedge from 3 o'clock without animation; zero progress
                // draws only the ring.
                paint.setStyle(paint.getStyle().FILL_AND_STROKE);
                if(progress !=0)
                    canvas.drawArc(oval,0, 360*progress/max, true, paint); //根据进度画圆弧
                break;
            }
            default:
                break;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max throws. There is no redraw; the new max applies at the next onDraw.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * A negative value throws, and a value above max is clamped to it (150 with max 100 stores
     * 100). postInvalidate then lets this be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return circleColor;
    }

    /**
     * This and the following colour and size setters only store the value; nothing shows until
     * something else invalidates the view.
     */
    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }
}
