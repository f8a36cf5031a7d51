/*
 * Minimal activity that, when created, only shows the regular project list item layout as its
 * whole screen.
 */
package com.jalrera.p2b;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regular_project_list_item_layout);
	}

}
