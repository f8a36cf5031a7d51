package com.synero.tools.common;

/**
 * SimpleHttpClient的提示开关
 */
public class CommonToos {

	/**
	 * 为true时SimpleHttpClient在网络错误时弹出默认提示
	 */
	public static boolean isShowDefaultToast = true;
}
