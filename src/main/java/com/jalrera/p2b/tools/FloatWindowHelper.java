/*
 * Keeps at most one floating overlay view in the system window layer, using static state shared by
 * all callers. floatWindowView is either the attached view or null, layoutParams is created once
 * and reused by every later add, and the WindowManager is fetched from the first context passed
 * and then cached. showFloatWindow adds the view when needed and makes it visible, while
 * hideFloatWindow only sets it to GONE and leaves it attached. removeFloatWindow detaches the view
 * and clears the reference, so the next show creates a new view.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.jalrera.p2b.view.FloatWindowSmallView;

public class FloatWindowHelper {
    public static FloatWindowSmallView floatWindowView;
    private static WindowManager windowManager;
    private static LayoutParams layoutParams;

    public static void addFloatWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // The screen size is read on every call but used only when layoutParams is first created,
        // so later adds reuse whatever position the shared params already hold.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (floatWindowView == null) {
            floatWindowView = new FloatWindowSmallView(context);
            if (layoutParams == null) {
                layoutParams = new LayoutParams();
                // TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission;
                // NOT_TOUCH_MODAL with NOT_FOCUSABLE lets outside touches and key input reach the
                // windows below.
                layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = FloatWindowSmallView.viewWidth;
                layoutParams.height = FloatWindowSmallView.viewHeight;
                // With LEFT|TOP gravity, x set to the full screen width places the view at the
                // right edge, and y starts at half the screen height.
                layoutParams.x = screenWidth;
                layoutParams.y = screenHeight / 2;
            }
            // The view is given the same LayoutParams instance that is added here, and that
            // instance is kept for later adds.
            floatWindowView.setParams(layoutParams);
            windowManager.addView(floatWindowView, layoutParams);
        }
    }

    public static void removeFloatWindow(Context context) {
        if (floatWindowView != null) {
            try {
                WindowManager windowManager = getWindowManager(context);
                // Any failure is printed and swallowed, and the reference below is cleared either
                // way.
                windowManager.removeViewImmediate(floatWindowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            floatWindowView = null;
        }
    }

    public static void hideFloatWindow(){
        if(floatWindowView != null){
            floatWindowView.setVisibility(View.GONE);
        }
    }

    public static void showFloatWindow(Context context){
        if(floatWindowView == null){
            addFloatWindow(context);
        }
        if(floatWindowView != null){
            floatWindowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stays true while the view is hidden, because hiding only changes its visibility.
     */
    public static boolean isFloatWindowShowing(){
        return floatWindowView != null;
    }

    /**
     * The WindowManager of the first context passed is kept for every later call.
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


}
