/*
 * Shows the inflated new_hongbao layout in a 200×200-pixel floating system window that the user
 * can drag or tap. show2 must run first, because it creates the layoutParams that the touch
 * listener reads and moves. Each move shifts the window by the finger's offset from the press
 * point. On release, a window position that has not changed counts as a tap and shows a toast.
 */
package com.jalrera.p2b.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalrera.p2b.R;

public class TableShowView extends View {
	Context context;
	WindowManager windowManager;
	int startX;
	int startY;
	/**
	 * Stays 0 until a move happens; while it is 0, every touch event records the window's current
	 * position as the start point again.
	 */
	int dragged=0;
	WindowManager.LayoutParams layoutParams;
	View floatView;


	public TableShowView(Context context) {
		super(context);
		this.context=context;
	}

	public void show2(){	//显示浮动布局
		windowManager=(WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		LayoutInflater inflater=LayoutInflater.from(context);
		floatView=inflater.inflate(R.layout.new_hongbao,null);
		floatView.setBackgroundColor(0x000000);
		floatView.setOnTouchListener(new View.OnTouchListener() {
			// Press point relative to the view, kept between events; the locals of the same name
			// below shadow these fields.
			float x;
			float y;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
				float x=event.getX();
				float y=event.getY();
				if(dragged==0){//判断是否被拖动，如果没有被拖动过，那么开始的坐标将会赋值给startX和startY
					startX=layoutParams.x;
					startY=layoutParams.y;
				}
				if(action==MotionEvent.ACTION_DOWN){ //按下时触发事件
					this.x=x;
					this.y=y;
				}else if(action==MotionEvent.ACTION_MOVE){//当移动时触发事件
					// Example: pressed at (50,50) with the finger now at (70,45), the window moves
					// by (+20,-5).
					layoutParams.x+=(int)(x-this.x);
					layoutParams.y+=(int)(y-this.y);
					dragged=1;//被拖动的位置赋值为1
					windowManager.updateViewLayout(floatView, layoutParams);
				}else if(action==MotionEvent.ACTION_UP){ //当放开时触发事件
					int lastX=layoutParams.x;
					int lastY=layoutParams.y;
					if(startX==lastX&&startY==lastY){ //当坐标未被移动时将会触发点击事件，如果startX和lastX不相等或者startY和lastY不相等则表示参数被移动，点击失效
						//----------------------下面的事件可以自由代码
						Toast.makeText(context, "点到我了！！！！", Toast.LENGTH_SHORT).show();
					}else{
						// Resetting lets the next press record a fresh start position.
						dragged=0;
					}
				}
				return true;
			}
		});
		layoutParams=new WindowManager.LayoutParams();
		layoutParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//设置WindowManager的类型，这里只有设置为WindowManager.LayoutParams.TYPE_SYSTEM_ALERT才能在其他应用的上层打开悬浮窗
		// Not focusable, so the window takes no key input; not touch-modal, so touches outside it
		// reach the windows behind.
		layoutParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.width=200;//设置悬浮窗的宽度，单位像素
		layoutParams.height=200;//设置悬浮窗的高度，单位像素
		layoutParams.format= PixelFormat.TRANSLUCENT;
		windowManager.addView(floatView, layoutParams);//将控件添加到WindowManager上

	}
}
