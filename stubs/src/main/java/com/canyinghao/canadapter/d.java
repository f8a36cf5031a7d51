// Stand-in for the CanAdapter library's holder helper (com.canyinghao.canadapter.d): finds and
// sets the views of one item, under the one-letter names its callers use.
package com.canyinghao.canadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class d {

	private final View itemView;
	private final SparseArray<View> views = new SparseArray<>();

	public d(View itemView) {
		this.itemView = itemView;
	}

	/** The view with this id in the item. */
	public View e(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/** Sets the text. */
	public d a(int viewId, CharSequence text) {
		((TextView) e(viewId)).setText(text);
		return this;
	}

	/** Sets the visibility. */
	public d b(int viewId, int visibility) {
		e(viewId).setVisibility(visibility);
		return this;
	}

	/** Sets the text colour. */
	public d d(int viewId, int color) {
		((TextView) e(viewId)).setTextColor(color);
		return this;
	}

	/** Sets the image resource. */
	public d h(int viewId, int resId) {
		((ImageView) e(viewId)).setImageResource(resId);
		return this;
	}
}
