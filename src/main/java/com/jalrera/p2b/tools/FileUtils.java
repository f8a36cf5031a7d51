package com.jalrera.p2b.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Uri of a picked picture to its file: a file Uri gives its path, a content Uri the media store's
 * file column; null when neither is known.
 */
public class FileUtils {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static File getFileFromUri(Context context, Uri uri) {
		String path = getPath(context, uri);
		return path == null ? null : new File(path);
	}
}
