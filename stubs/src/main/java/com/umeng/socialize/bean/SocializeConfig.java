// Stand-in for the Umeng social SDK's share configuration: which platforms are removed.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {

	private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	/** Removes these platforms from the share board. */
	public void b(SHARE_MEDIA... platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	public boolean isRemoved(SHARE_MEDIA platform) {
		return removed.contains(platform);
	}
}
