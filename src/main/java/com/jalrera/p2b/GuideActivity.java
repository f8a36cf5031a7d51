/*
 * Shows the guide image, loaded by Glide from a remote address. On the start button it records
 * that the first launch is over, opens CoverActivity and finishes itself so Back does not return
 * here.
 */
package com.jalrera.p2b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.UserPreferences;

/**
 * 首次启动(及升级后)的引导页: 显示引导图, 点击按钮后不再显示, 进入封面页
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Glide.with(this).load(ApiUrls.guideImageUrl).into((ImageView) findViewById(R.id.iv_guide));
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UserPreferences.getInstance(getApplicationContext()).setFirstLaunch(false);
		startActivity(new Intent(this, CoverActivity.class));
		finish();
	}
}
