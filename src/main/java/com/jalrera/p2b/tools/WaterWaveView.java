/*
 * Draws an animated circular gauge. Layered sine waves fill the circle up to waterLevel, an arc
 * traces arcProgress from twelve o'clock, and progressText with a small percent sign and a fixed
 * label sits in the middle. start sets running and posts the first refresh message. refreshHandler
 * then invalidates the view and reposts itself every 60 ms while running, and each onDraw advances
 * frameCount to move the waves. Nothing is drawn while stopped. The geometry assumes a circle
 * centred in the view with radius viewWidth/4.
 */
package com.jalrera.p2b.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.jalrera.p2b.R;

@SuppressLint("ResourceAsColor")
public class WaterWaveView extends View{
    
	/**
	 * The outer ring's 60 px stroke is centred on radius viewWidth/4+30, so it paints the band
	 * from viewWidth/4 to viewWidth/4+60.
	 */
	private int ringStrokeWidth=60;
	private int innerRingStrokeWidth=3;
	private int progressStrokeWidth = 10;
    private int spareSize = 10;
    private int innerRingColor = Color.argb(255, 255, 102,0);
    private int progressColor = Color.argb(220, 255, 102,0);
    /**
     * -1 is 0xFFFFFFFF, which is opaque white; labelColor uses the same value.
     */
    private int outerRingColor = -1;
    private int spareColor = Color.BLUE;
    private int labelColor = -1;
    private int percentColor = Color.argb(255, 255, 102,0);
    private Paint outerRingPaint;
    private Paint progressPaint;
    private Paint innerRingPaint;
    private Paint spareTextPaint;
    private Paint percentPaint;
    private Paint labelPaint;
    
    /**
     * Each frame moves the wave phase by waveSpeed times the width, which is 13.2 px on a 400 px
     * wide view.
     */
    private   final   float  waveSpeed=0.033f; // 水的波速
    private   float waveAmplitude=12f;  //  水波的振幅，以像素为单位
    /**
     * Expected range is 0..1. Beyond it the asin argument in onDraw exceeds 1 and the angles
     * become NaN.
     */
    private   float waterLevel=0.5f;  // 普通静态波的高度，为占View高度的比例，注意不是像素
    
    /**
     * Fraction of a full turn, so 0.5 sweeps 180 degrees.
     */
    private   float arcProgress=0.5F;
    
    private Path wavePath;
    private Paint waveYellowPaint;
    private Paint waveOrangePaint;
    private Paint waveDeepPaint;
    private Paint waveEdgePaint;
    
    private  long  frameCount = 0;  //已经执行到第几帧
    private   boolean  running = false;  // 指示是否要继续绘制下一帧
    private  Handler refreshHandler;
    /**
     * Integer size from onSizeChanged. In expressions like viewWidth/2*waterLevel the integer
     * division truncates before the float multiply.
     */
    private  int viewWidth, viewHeight;
	
    private Context context;
	public WaterWaveView(Context context) {
		super(context);
		this.context=context;
		initPaints(this.context);
	}
	public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initPaints(this.context);
	}
	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initPaints(this.context);
	}
	
	private String percentSign="%";

	/**
	 * 设置静态水波水平面
	 */
        public void setmWaterLevel(float level){
            this.waterLevel = level;
        }
        
        /**
         * 设置圆弧
         */
        public void setmWaterLevels(float level){
            this.arcProgress = level;
        }
        
        /**
         * 设置底下值
         */
        private float progressValue=0.5f;
        public void setmPgNum(float level){
        	this.progressValue = level;
        }

        private String progressText="0.50f";
        public void setmPgNum2(String level){
        	this.progressText = level;
        }
        
    private String labelText="项目进度";

    private void initPaints(Context context){
    	//外环
        outerRingPaint = new Paint();
        outerRingPaint.setColor(this.outerRingColor);
        outerRingPaint.setAlpha(255);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStrokeWidth(this.ringStrokeWidth);
        //内环
        innerRingPaint = new Paint();
        innerRingPaint.setColor(this.innerRingColor);
        innerRingPaint.setAlpha(255);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setStrokeWidth(this.innerRingStrokeWidth);
        //进度圆弧
        progressPaint = new Paint();
        progressPaint.setColor(this.progressColor);
        progressPaint.setAlpha(255);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(this.progressStrokeWidth);
        //x%
        percentPaint = new Paint();
        percentPaint.setColor(this.percentColor);
        percentPaint.setAlpha(255);
        percentPaint.setStyle(Paint.Style.FILL);
        percentPaint.setAntiAlias(true);
        percentPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_size)/2);
        //项目进度
        labelPaint = new Paint();
        labelPaint.setColor(this.labelColor);
        labelPaint.setAlpha(255);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_tip_size2));
        
        //-----------------------------------水
    	// 浅黄色
        waveYellowPaint = new Paint();
        waveYellowPaint.setStrokeWidth(1f);
        waveYellowPaint.setARGB(204, 255, 235,142);
        wavePath = new Path();
        //橙黄
        waveOrangePaint = new Paint();
        waveOrangePaint.setStrokeWidth(1f);
        waveOrangePaint.setARGB(204, 255, 163, 71);
        wavePath = new Path();
        //深黄色
        waveDeepPaint = new Paint();
        waveDeepPaint.setStrokeWidth(1f);
        waveDeepPaint.setARGB(204, 255, 102, 0);
        wavePath = new Path();
        //水波边线
        waveEdgePaint = new Paint();
        waveEdgePaint.setStrokeWidth(0.1f);
        waveEdgePaint.setARGB(230, 255, 102, 0);   
        wavePath = new Path();
        
        // Message 0 drives the loop. Each delivery redraws the view and, while running is true,
        // queues the next one in 60 ms, about 16 frames per second.
        refreshHandler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		if(msg.what==0x000){
        			// 使View中的图像进行更新
                    WaterWaveView.this.invalidate();
                    if (running) {
                    	refreshHandler.sendEmptyMessageDelayed(0x000, 60);
                    }
                }
            }
        };
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec, true);
        int height = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY returns the spec size. Otherwise the result is padding plus the suggested minimum;
     * under AT_MOST the width is then raised to the spec size by max, while the height is capped
     * by min. For example, with no padding and no minimum, an AT_MOST width of 1080 gives 1080,
     * but an AT_MOST height of 1920 gives 0.
     */
    private int measureDimension(int measureSpec, boolean isWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Use the specSize as the wanted size if the specMode is EXACTLY.
        int result = specSize;
        int padding = 0;
        if (specMode != MeasureSpec.EXACTLY) {
            result = padding;
            if (isWidth) {
                padding = getPaddingLeft() + getPaddingRight();
                result += getSuggestedMinimumWidth();
            } else {
                padding = getPaddingTop() + getPaddingBottom();
                result += getSuggestedMinimumHeight();
            }
            result += padding;
            if (specMode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, specSize);
                } else {
                    result = Math.min(result, specSize);
                }
            }
        }
        return result;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// These locals shadow the fields. The wave formulas use these float sizes, while the rest
    	// of onDraw uses the integer fields.
    	float viewWidth=getWidth();
    	float viewHeight=getHeight();
    	//--------------
    	float tempAngle = Math.abs(this.viewWidth/2*this.waterLevel-this.viewWidth/4);
    	double tempAngle2 = Math.asin(tempAngle/(this.viewWidth/4));
    	
    	float  tempAngle3 = (float)(tempAngle2 * 180 / Math.PI);
    	float startAngle = tempAngle3;
    	float endAngle = 180-2*tempAngle3;
    	
    	// Above half full, the submerged part is larger than a semicircle. At level 0.75 the angle
    	// is again 30°, so the arc starts at 330 and sweeps 240°.
    	if(this.waterLevel>0.5f){
    		endAngle=180+2*tempAngle3;
    		startAngle = 360 - tempAngle3;
    	}
    	
    	//-----------------------水
        if (running) {
            // Coordinates scale from the size, so nothing is drawn until onSizeChanged has
            // supplied a non-zero one.
            if (this.viewWidth == 0 || this.viewHeight == 0){  
                return;  
            }  
            canvas.save();
            RectF foodRect=new RectF();
        	foodRect.set(this.viewWidth*31/128, this.viewHeight*16/128, this.viewWidth*97/128, this.viewHeight*27/32);
            // frameCount cycles through 1..1000. After 1000 frames the phase has moved 33 widths,
            // a whole number of periods for the 4π and 2π waves.
            if (frameCount >= 1000){  
            	// 定时将frameCount恢复初值
            	frameCount = 0;  
            }
        	frameCount++;
        	//水波水面到上水面的距离
        	float afterY = this.viewHeight*(1-(0.25f+(float)(this.waterLevel)*0.5f))-waveAmplitude;
        	// width2 is half the chord at the water line, and fourthWidth is the gap between the
        	// circle's left edge and the chord. For width 400 and tempAngle 50 these are about
        	// 86.6 and 13.4.
        	float width2 = (float) Math.sqrt(this.viewWidth*this.viewWidth/16-tempAngle*tempAngle);
        	float fourthWidth=this.viewWidth/4-width2;
        	// The extra degree on each side makes the edge arc overlap the ends of the wave band.
        	canvas.drawArc(foodRect, startAngle-1, endAngle+2, false, waveEdgePaint);
        	wavePath.reset(); 
        	// yOffset表示从水波面的起始Y坐标
        	int yOffset = (int) (afterY+waveAmplitude); 
        	float tempBeforeX=fourthWidth;
        	float tempAfterX=this.viewWidth/2+this.viewWidth/4-fourthWidth+waveAmplitude;
        	
        	// Column bounds around the chord ends use different margins for low and high water. At
        	// level 0.25 on width 400 the loop runs from about 91.5 to 328.
        	if(this.waterLevel>0.3f){
            	tempBeforeX=(this.viewWidth/4+fourthWidth)*13/14;
            	tempAfterX=this.viewWidth/2+this.viewWidth/4-fourthWidth-waveAmplitude;
        	}else{
        		tempBeforeX=(this.viewWidth/2+fourthWidth)*6/14;
        	}
        	
        	// Each x gets three vertical lines from a curve down to yOffset. top has two periods
        	// and moves right as frameCount grows; top2 (1.5 periods) and top3 (one period) move
        	// left. At alpha 204, later colours blend over earlier ones.
        	for (float x = tempBeforeX; 
        			x < tempAfterX*1.1; 
        			x++) {
        		//y=Asin(wx+b)+h ，这个公式里：w影响周期，A影响振幅，h影响y位置，b为初相；  
        		int top=(int) (afterY + waveAmplitude * Math.sin(4*Math.PI * (x - frameCount * viewWidth * waveSpeed) / viewWidth));  
        		final int top2=(int) (afterY + waveAmplitude * Math.cos(3*Math.PI * (frameCount * viewWidth * waveSpeed + x) / viewWidth));  
        		final int top3=(int) (afterY + waveAmplitude * Math.sin(2*Math.PI * (frameCount * viewWidth * waveSpeed + x) / viewWidth));  
            	canvas.drawLine(x, top, x, yOffset, waveOrangePaint);  
            	canvas.drawLine(x, top2, x, yOffset, waveYellowPaint);  
            	canvas.drawLine(x, top3, x, yOffset, waveDeepPaint);  
            }
        	
        	//底下环形
        	canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth / 4+this.ringStrokeWidth/2, outerRingPaint);
        	//中上环形
        	canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth / 4+this.ringStrokeWidth*9/64, innerRingPaint);
            RectF rectF=new RectF();
        	rectF.set(this.viewWidth/4, this.viewHeight*10/64, this.viewWidth*3/4, this.viewHeight * 27/32);
        	innerRingPaint.setStyle(Paint.Style.STROKE);
        	// -90 is twelve o'clock, and the sweep runs clockwise.
        	canvas.drawArc(rectF, -90, arcProgress*360, false, progressPaint);
        	
            //----------------------------x%
            //画字体
        	percentPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_size)/2);
        	float textContentWidth=percentPaint.measureText(progressText);
        	percentPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_size)/4);
        	float textSignWidth=percentPaint.measureText(percentSign);
        	percentPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_size)/2);
            canvas.drawText(progressText, this.viewWidth/2-textContentWidth/2-textSignWidth/2, this.viewHeight/2, percentPaint);
            
            percentPaint.setTextSize(getResources().getDimension(R.dimen.annual_text_size)/4);
            canvas.drawText(percentSign, this.viewWidth/2+textContentWidth/2-textSignWidth/2, this.viewHeight/2, percentPaint);
            
            //-----------------项目进度
            float tabTextWidth=labelPaint.measureText(labelText);
        	// viewWidth*4/8 is the horizontal centre. The baseline sits 10 px below five-eighths
        	// of the height.
        	canvas.drawText(labelText, this.viewWidth*4/8-tabTextWidth/2,
        			this.viewHeight*5/8+10, labelPaint);
        	
            canvas.restore();
        }else{
        	RectF rectF=new RectF();
        	rectF.set(this.viewWidth/4, this.viewHeight*10/64, this.viewWidth*3/4, this.viewHeight * 27/32);
        }
    }
    
    //保存在瞬时状态
     public Parcelable onSaveInstanceState(){
         Parcelable superState = super.onSaveInstanceState();
         SavedState ss = new SavedState(superState);
         // The int cast loses nothing because frameCount never exceeds 1000.
         ss.savedFrameCount = (int)this.frameCount;
         return ss;
     }

     public void onRestoreInstanceState (Parcelable savedState) {
         SavedState ss = (SavedState)savedState;
         super.onRestoreInstanceState(ss.getSuperState());
         this.frameCount = ss.savedFrameCount;
     }
     protected void onAttachedToWindow() {
     	super.onAttachedToWindow();
     	// 使用软件绘制层
     	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
     	if (running && !refreshHandler.hasMessages(0x000)) {
     		refreshHandler.sendEmptyMessage(0x000);
     	}
     }

     protected void onDetachedFromWindow (){  
         super.onDetachedFromWindow();  
         // Leaves running true, so reattaching resumes the animation.
         refreshHandler.removeMessages(0x000);
     }
	
	/**
	 * 开始执行动画
	 */
	public void start() {
        // A call while already running does nothing, so a second refresh chain is not started.
        if (!running) {
            frameCount = 0;
            running = true;
            refreshHandler.sendEmptyMessage(0x000);
        }
    }

	/**
	 * 停止执行动画
	 */
    public void stop() {
        if (running) {
        	frameCount = 0;
        	running = false;
            refreshHandler.removeMessages(0x000);
        }
    }
    
    static class SavedState extends BaseSavedState {  
        int savedFrameCount;  
  
        SavedState(Parcelable superState) {  
            super(superState);  
        }  
  
        /**
         * Reads in the order writeToParcel writes: superclass state first, then the int.
         */
        private SavedState(Parcel in) {  
            super(in);  
            this.savedFrameCount = in.readInt();  
        }  
  
        @Override  
        public void writeToParcel(Parcel dest, int flags) {  
            super.writeToParcel(dest, flags);  
            dest.writeInt(this.savedFrameCount);  
        }  
  
        /**
         * Parcelable needs this to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR 
        = new Parcelable.Creator<SavedState>() {  
            public SavedState createFromParcel(Parcel in) {  
                return new SavedState(in);  
            }  
  
            public SavedState[] newArray(int size) {  
                return new SavedState[size];  
            }  
        };  
    }  
}
