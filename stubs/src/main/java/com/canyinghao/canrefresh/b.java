// Stand-in for the CanRefresh library's refresh-view interface (com.canyinghao.canrefresh.b),
// with the one-letter names its implementors override.
package com.canyinghao.canrefresh;

public interface b {
	/** Back to the idle state. */
	void a();

	/** The pull starts. */
	void b();

	/** Released past the threshold: refreshing / loading. */
	void c();

	/** Refresh / load finished. */
	void d();

	/** Pulled distance as a fraction of the threshold (1 = release will trigger). */
	void a(float pullDistancePercent);

	void setIsHeaderOrFooter(boolean isHeaderOrFooter);
}
