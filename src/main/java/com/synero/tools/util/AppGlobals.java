/*
 * Static values shared by the app: string lookup by resource name, and the banner image folder
 * built from AppConfig.rootDir.
 */
package com.synero.tools.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 应用级的公共取值
 */
public class AppGlobals {

	/**
	 * 按名称读取字符串资源(R.string.name); 没有该资源时抛出Resources.NotFoundException
	 */
	public static String getString(Context context, String name) {
		// getIdentifier returns 0 when the name matches no string resource.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0) {
			throw new Resources.NotFoundException(name);
		}
		return context.getString(id);
	}

	/** folder a Banner saves its image in */
	public static String bannerType = com.synero.tools.ui.AppConfig.rootDir + "banner" + java.io.File.separator;
}
