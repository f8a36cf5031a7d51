/*
 * Shared names for Intent extras and broadcast actions, plus three status codes, so that the
 * sending and receiving sides agree on the same strings. The extra keys are put and read by
 * activities and services, for example TYPE_KEY, PHONE_KEY and CODE_KEY in the password-recovery
 * flow. The ACTION_ strings are the actions those activities register receivers for. Only
 * IMEI_KEY, DEVICE_TOKEN_KEY and the STATUS_ codes are final; the rest are plain static fields.
 */
package com.jalrera.p2b.tools;

public class IntentKeys extends com.synero.tools.ui.BaseKeys {

	public static String FROM_KEY = "FROM";
	public static String CLASS_KEY = "CLASS";
	public static String CLICK_KEY = "CLICK";
	public static String PHONE_KEY = "PHONE";
	/**
	 * Holds the verification code on the NEXT request and the new password on the RESET request;
	 * the TYPE_KEY value sent alongside tells the two apart.
	 */
	public static String CODE_KEY = "CODE";
	public static String RATE_KEY = "RATE";
	public static String START_KEY = "START";
	public static String MONEY_ADD_KEY = "MONEY_ADD";
	public static String MONEY_DEC_KEY = "MONEY_DEC";
	public static String END_KEY = "END";
	public static String TXT_KEY = "TXT";
	public static String TXT1_KEY = "TXT1";
	public static String TXT2_KEY = "TXT2";
	public static String TXT3_KEY = "TXT3";
	public static String LOCK_KEY = "LOCK";
	public static String TOOLS_KEY = "TOOLS";
	/**
	 * Its value is "LOCK_KEY", not "LOCK", so it does not collide with LOCK_KEY as an extra name.
	 */
	public static String LOCK_PASSWORD_KEY = "LOCK_KEY";
	public static String GESTURE_PASSWORD_KEY = "GESTURE_PASSWORD";
	public static String COOKIE_KEY = "COOKIE";
	public static String NUMBER_KEY = "NUMBER";
	public static String DAY_KEY = "DAY";
	public static String MONEY_KEY = "MONEY";
	public static String ID_KEY = "ID";
	public static String TYPE_KEY = "TYPE";
	/**
	 * ForgetPasswordActivity sends 0 for a request from the send-code button and 1 for one from
	 * the speak view, and reads it back from the code-success broadcast.
	 */
	public static String VERIFY_CODE_TYPE_KEY = "VERIFY_CODE_TYPE";
	public static String OPERATION_KEY = "OPERATION";
	public static String IVEST_KEY = "IVEST";
	public static String ACTION_CLICK_CLOSE = "com.jalrera.index.click.close";
	public static String ACTION_CLICK_MENU = "com.jalrera.index.click.menu";
	public static String ACTION_PROJECT_CHECK = "com.jalrera.index.project.check";
	public static String ACTION_COUNT = "com.jalrera.index.count";
	public static String ACTION_COUNT_NOTICE = "com.jalrera.index.count_notice";
	public static String ACTION_REGISTER_1 = "com.jalrera.index.register.1";
	public static String ACTION_REGISTER_2 = "com.jalrera.index.register.2";
	public static String ACTION_REGISTER_RESULT = "com.jalrera.index.register.result";
	public static String ACTION_REGISTER_SUCCESS = "com.jalrera.index.register.success";
	/**
	 * ForgetPasswordActivity listens for all four ACTION_FORGET_ actions, while
	 * InputNewLoginPasswordActivity listens only for SUCCESS and DISMISS.
	 */
	public static String ACTION_FORGET_DISMISS = "com.jalrera.index.forget.dismiss";
	public static String ACTION_FORGET_CODE_SUCCESS = "com.jalrera.index.forget.code.success";
	public static String ACTION_FORGET_NEXT_SUCCESS = "com.jalrera.index.forget.next.success";
	public static String ACTION_FORGET_SUCCESS = "com.jalrera.index.forget.success";
	public static String ACTION_PROJECT_BUTTON = "com.jalrera.project_button";
	/** ProjectListActivity's name for ACTION_PROJECT_BUTTON (both scroll the page to the bottom) */
	public static String ACTION_SCROLL_BOTTOM = ACTION_PROJECT_BUTTON;
	public static String ACTION_SWITCH_PROJECT_TAB = "com.jalrera.project.switch_tab";
	public static String ACTION_FINISH = "com.jalrera.finish";
	public static String TAB_INDEX = "TAB_INDEX";
	public static String PAY_TYPE = "PAY_TYPE";
	public static String RESET_TYPE = "RESET_TYPE";
	/** LoginActivity reads the screen to open after login under CLASS_KEY */
	public static String FROM_CLASS = CLASS_KEY;
	public static final String IMEI_KEY = "IMEI";
	public static final String DEVICE_TOKEN_KEY = "device_token";
	public static final int STATUS_ERROR = -1;
	public static final int STATUS_FAILURE = -2;
	public static final int STATUS_CANCELLED = -3;

}
