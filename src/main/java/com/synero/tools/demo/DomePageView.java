/*
 * Subclasses IPageView, handing the given context and view unchanged to the parent constructor and
 * adding nothing else.
 */
package com.synero.tools.demo;

import android.content.Context;
import android.view.View;

import com.synero.tools.view.IPageView;

public class DomePageView extends IPageView {

	public DomePageView(Context mContext, View mView) {
		super(mContext, mView);
	}
	

}
