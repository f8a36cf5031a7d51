/*
 * Holds the tool library's static settings and path and network helpers. filesPath and rootDir end
 * with a separator, so callers can append file names directly. encodeFileName names a URL's cache
 * file. buildFilePath joins a folder and a name.
 */
package com.synero.tools.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

/**
 * 工具库配置: 调试开关, 文件路径, 网络状态, 缓存文件名
 */
public class AppConfig {

	/**
	 * 为true时输出日志并提示网络错误
	 */
	public static boolean debug = false;

	/**
	 * 应用的调试模式, 由Application设置
	 */
	public static boolean debugMode = false;

	/**
	 * 应用内部文件目录, 以分隔符结尾
	 */
	public static String filesPath = "";

	/**
	 * 外部存储根目录, 以分隔符结尾
	 */
	public static String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, the same as no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 由URL得到缓存文件名(URL的MD5)
	 */
	public static String encodeFileName(String url) {
		try {
			// MD5 gives 16 bytes, and the loop writes each as two hex digits, so the name is 32
			// characters; masking with 0xff maps a negative byte such as -1 to "ff".
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Fallback name: the decimal hashCode, which may begin with "-".
			return String.valueOf(url.hashCode());
		}
	}

	public static String buildFilePath(String path, String fileName) {
		// Adds a separator only when one is missing, so "/a/" and "/a" both give "/a/b" for name
		// "b".
		return path.endsWith(File.separator) ? path + fileName : path + File.separator + fileName;
	}
}
