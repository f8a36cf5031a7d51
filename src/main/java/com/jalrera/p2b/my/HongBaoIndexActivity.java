/*
 * Hosts two tabs switched by radio buttons inside main_radio, and each tab runs its own activity.
 * The title, id and class arrays line up by index, so radio_button0 maps to HongBaoXianJinActivity
 * and radio_button1 maps to HongBaoLixiActivity. The three arrays must therefore stay the same
 * length and order. Tapping the top back image closes the screen.
 */
package com.jalrera.p2b.my;

import android.view.View;
import android.widget.ImageView;

import com.synero.tools.activity.ITabIndexActivity;
import com.jalrera.p2b.R;

/**
 * 
 * 优惠券初始
 */
public class HongBaoIndexActivity extends ITabIndexActivity {
	private ImageView backButton;

	@Override
	public int getContentViewID() {
		return R.layout.activity_hongbao_index_layout;
	}

	@Override
	public String[] createTitleArray() {
		return new String[] { "one", "two"
				};
	}

	@Override
	public int[] createIdsArray() {
		return new int[] { R.id.radio_button0,
				R.id.radio_button1 };
	}
	@Override
	public Class[] createClassArray() {
		return new Class[] { HongBaoXianJinActivity.class,
				HongBaoLixiActivity.class};

	}

	@Override
	public int getRaidoGroupId() {
		return R.id.main_radio;
	}
	
	@Override
	public void initialise() {
	}

	@Override
	public void findViewsById() {
		backButton = (ImageView) findViewById(R.id.top_back);
	}
	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
