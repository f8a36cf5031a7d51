package com.jalrera.p2b.tools;

import android.content.Context;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply-envelope and formatting helpers under their older names, with AppUtils' rules:
 * code 1 is success, code 2 or "您还没有登录" ends the session.
 */
public class ResponseUtils extends AppUtils {

	/** code 1; otherwise toasts msg and, when logged out by the server, opens login */
	public static boolean isSuccess(Context context, String resp) {
		return handleApiResponse(context, resp);
	}

	/** the "data" object, or null when the reply is malformed or has none */
	public static JSONObject getData(String resp) {
		try {
			return parseDataObject(resp);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONArray getDataArray(String resp) {
		try {
			return parseDataArray(resp);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMessage(String resp) {
		try {
			return parseMessage(resp);
		} catch (Exception e) {
			return "";
		}
	}

	/** 0 (failure) when the reply is malformed */
	public static int getCode(String resp) {
		try {
			return parseCode(resp);
		} catch (Exception e) {
			return 0;
		}
	}

	/** true when logged in; otherwise opens the login screen */
	public static boolean checkLogin(Context context) {
		return requireLogin(context);
	}

	/** 1234.5 gives "1,234.50" */
	public static String formatMoney(double val) {
		return formatGroupedMoney(val);
	}

	/** 1234.5 gives "1,234" (rounded half-even) */
	public static String formatAmount(double val) {
		return formatGroupedInt(val);
	}

	/** 0.00 */
	public static String formatDecimal(double val) {
		return formatTwoDecimals(val);
	}

	/** up to two decimals, none when whole: 12.0 gives "12", 37.456 gives "37.46" */
	public static String formatNumber(double val) {
		return new DecimalFormat("0.##").format(val);
	}
}
