/*
 * Displays a title and an HTML body passed in the starting Intent, the title under "TITLE" and the
 * body under IntentKeys.CONTENT. initialise stores the body, and setViewsValue renders it through
 * Html.fromHtml into the single TextView.
 */
package com.jalrera.p2b.more;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarHelper;

public class TextActivity extends IActivity {
	public static int displayMode = 1;
	private String htmlContent;
	private TextView textView;

	@Override
	public int setContentViewId() {
		return R.layout.activity_text;
	}

	@Override
	public void initialise() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("TITLE");
		htmlContent = intent.getStringExtra(IntentKeys.CONTENT);
		TitleBarHelper.setTitle(this, title);
	}

	@Override
	public void findViewsById() {
		textView = (TextView) findViewById(R.id.text);
	}

	@Override
	public void setViewsValue() {
		// Markup in the body becomes styled text instead of being shown as literal tags.
		textView.setText(Html.fromHtml(htmlContent));
	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {
	}

}
