/*
 * Static helpers that show short or long toasts, most with text from string resources. HTTP404 and
 * HTTPException show nothing.
 */
package com.synero.tools.common;

import android.content.Context;
import android.widget.Toast;

import com.synero.tools.R;

/**
 * 常用的Toast通示， 跟Loading动画无关系的。
 */
public class ToastTools {

	public static void NoNetWork(Context context) {
		// The text is read through the given Context's resources, so any Context of this app
		// works, not only an Activity.
		Toast.makeText(context, context.getResources().getString(R.string.NO_NETWORK), Toast.LENGTH_SHORT).show();
	}

	public static void HTTPTimeOut(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.HTTP_TIMEOUT), Toast.LENGTH_SHORT).show();
	}

	public static void HTTP404(Context context) {
	}

	public static void HTTPException(Context context) {
	}

	public static void HTTPConnectException(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.HTTP_Connect_Exception), Toast.LENGTH_SHORT).show();
	}

	public static void ContentLoaded(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.Loading_End), Toast.LENGTH_SHORT).show();
	}
	
	public static void show(Context context,String content){
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLong(Context context,String content){
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	public static void showSystemError(Context context) {
		// The text is fixed in code rather than taken from a string resource, so it is not
		// translated with the other messages.
		Toast.makeText(context, "System Error ...", Toast.LENGTH_LONG).show();
	}

}
