/*
 * Static helpers that show short or long toasts, mostly with fixed string resources for network
 * and loading states. showPlaceholderToast and showPlaceholderHint do nothing.
 */
package com.synero.tools.ui;

import android.content.Context;
import android.widget.Toast;

import com.synero.tools.R;

public class ToastUtil {
	/**
	 * The resource-based helpers call context.getResources(), so their context must be non-null.
	 */
	public static void showNoNetwork(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.NO_NETWORK), Toast.LENGTH_SHORT).show();
	}

	public static void showTimeout(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.HTTP_TIMEOUT), Toast.LENGTH_SHORT).show();
	}

	public static void showNotFound(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.HTTP_NOT_FOUND), Toast.LENGTH_SHORT).show();
	}

	public static void showException(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.HTTP_EXCEPTION), Toast.LENGTH_SHORT).show();
	}

	public static void showPlaceholderToast(Context context) {
		// 空实现
	}

	public static void showPlaceholderHint(Context context) {
		// 空实现
	}

	public static void showConnectException(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.HTTP_Connect_Exception),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * loading加载到没有更多数据
	 * */
	public static void showLoadingEnd(Context context) {
		// XRefreshListViewByNetWorkViewFragment passes getActivity(), which is null while the
		// fragment is not attached; this check skips those calls.
		if (null != context) {
			Toast.makeText(context, context.getResources().getString(R.string.Loading_End), Toast.LENGTH_SHORT).show();
		}

	}
	public static void showShortToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	
	public static void showSystemError(Context context) {
		// Uses fixed English text instead of a string resource, so this message is not localized.
		Toast.makeText(context, "System Error ...", Toast.LENGTH_LONG).show();
	}
}
