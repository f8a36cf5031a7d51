// Stand-in for the CanAdapter library's item listener (com.canyinghao.canadapter.e).
package com.canyinghao.canadapter;

import android.view.View;
import android.view.ViewGroup;

public interface e {
	/** An item was clicked. */
	void a(ViewGroup parent, View view, int position);
}
