package com.synero.tools.util;

import android.content.Context;

import com.synero.tools.ui.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * App-wide values: the folder banner images are kept in, and texts shipped as assets.
 */
public class AppGlobals {

	/** folder a Banner saves its image in */
	public static String bannerType = AppConfig.rootDir + "banner" + File.separator;

	/** the UTF-8 text of the asset file name; throws when it is missing */
	public static String getString(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
