// Stand-in for the Umeng social SDK's share service: keeps the content set per platform, shows a
// share board of the platforms that have content, and "posts" locally: nothing leaves the
// machine; the listener gets 200 when the platform has content and is not removed.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);
	private UMImage image;
	private AlertDialog board;

	/** The share configuration. */
	public SocializeConfig c() {
		return config;
	}

	/** Sets a platform's content, or the image shared with every platform. */
	public void a(UMediaObject media) {
		if (media instanceof BaseShareContent) {
			BaseShareContent content = (BaseShareContent) media;
			contents.put(content.getPlatform(), content);
		} else if (media instanceof UMImage) {
			image = (UMImage) media;
		}
	}

	/** Opens the share board. */
	public void a(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		for (SHARE_MEDIA platform : contents.keySet()) {
			if (!config.isRemoved(platform)) {
				platforms.add(platform);
				titles.add(platform.toString());
			}
		}
		board = new AlertDialog.Builder(activity).setItems(titles.toArray(new String[0]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						b(activity, platforms.get(which), null);
					}
				}).create();
		board.show();
	}

	/** True while the share board is showing. */
	public boolean b() {
		return board != null && board.isShowing();
	}

	/** Shares the platform's content; the listener gets the result. */
	public void b(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		BaseShareContent content = contents.get(platform);
		int code = content == null && image == null || config.isRemoved(platform) ? 40000 : 200;
		Log.i("UMSocialService", "share to " + platform + ": " + (content == null ? "(image)" : content) + " -> " + code);
		if (listener != null) {
			listener.onComplete(platform, code);
		}
	}
}
