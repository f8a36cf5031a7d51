/*
 * Binds rows of regular project listings, where each row map holds a ProjectListItem under "BEAN".
 * After the superclass fills the views, bindTextView does three things to tagged text views: it
 * recolors them by the item's isIvest flag, builds the tag chips beside the title and narrows the
 * title to leave room for them, and shows or hides the extra-rate views by increaseAnnualized.
 * bindViewValue sets the progress bar and styles the submit button, which opens
 * RegularDetailActivityNew with the project id.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.ProjectListItem;
import com.jalrera.p2b.project.RegularDetailActivityNew;

import java.util.List;
import java.util.Map;

public class RegularListAdapter extends ItemBindingAdapter {

	public RegularListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	protected void bindTextView(Map map, View view, Object item) {
		super.bindTextView(map, view, item);
		TextView tv = (TextView) view;
		if (map.get("BEAN") != null) {
			if (map.get("BEAN") instanceof ProjectListItem) {
				// Only text views tagged with one of these six names are restyled; any other view
				// keeps the plain superclass binding.
				if ((null != tv.getTag() && "tv_plus".equals(tv.getTag()) || "plus_rate".equals(tv.getTag()))
						|| "tv_percent2".equals(tv.getTag()) || "tv_percent".equals(tv.getTag()) 
						|| "regular_item_title".equals(tv.getTag()) || "limitdays".equals(tv.getTag())) {

					ProjectListItem bean = (ProjectListItem) map.get("BEAN");
					// With isIvest 1, title and days turn black and the rate views red. Otherwise
					// tv_plus, plus_rate and tv_percent are set red, and title, days and
					// tv_percent2 are set gray.
					if (bean.getIsIvest() == 1) {
						if("regular_item_title".equals(tv.getTag()) || "limitdays".equals(tv.getTag())){
							tv.setTextColor(tv.getResources().getColor(R.color.black));
						}else{
							tv.setTextColor(tv.getResources().getColor(R.color.default_red2));
						}
					} else {
						if("tv_plus".equals(tv.getTag()) || "plus_rate".equals(tv.getTag()) || "tv_percent".equals(tv.getTag())){
							tv.setTextColor(tv.getResources().getColor(R.color.default_red2));
						}else{
							tv.setTextColor(tv.getResources().getColor(R.color.default_text_gray));
						}
					}
					// The title width is the screen width minus the side margin, less one
					// new_user_width per chip. For example, a 1080 px screen with a 30 px margin
					// and two 120 px chips gives 1080 - 30 - 240 = 810.
					if("regular_item_title".equals(tv.getTag())){
                        int maxWidth = 0;
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						LinearLayout layout_tags = (LinearLayout) itemView.findViewById(R.id.layout_tags);
						
						maxWidth = (int) (wm.getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelSize(R.dimen.default_left_right_margin));
						if (bean.getMessageList() != null && bean.getMessageList().length > 0) {
                            maxWidth -= context.getResources().getDimensionPixelSize(R.dimen.new_user_width)*bean.getMessageList().length;
                            // Chips are cleared before they are rebuilt; otherwise a reused row
                            // would keep the previous item's chips and add new ones after them.
                            layout_tags.removeAllViews();
							LayoutInflater layoutInflater = LayoutInflater.from(context);
							TextView txt = null;
							for (int i = 0; i < bean.getMessageList().length; i++) {
								txt = (TextView) layoutInflater.inflate(R.layout.tag_layout, null);
								txt.setText(bean.getMessageList()[i]);
								
								// Chip style: if isIvest is not 1, every chip is gray. With noob
								// 1, the first chip uses the new-user frame and the rest are
								// orange. Otherwise a lone chip is orange, and with two or more
								// chips the first uses the vip frame and the rest are orange.
								if (bean.getIsIvest() == 1) {
									if (bean.getNoob() == 1) {
										if (i == 0) {
											txt.setBackgroundResource(R.drawable.bg_menu_frame_new);
											txt.setTextColor(txt.getResources().getColor(R.color.new_user_color));
										} else {
											txt.setBackgroundResource(R.drawable.bg_menu_frame_orange_solid);
											txt.setTextColor(txt.getResources().getColor(R.color.jiaxi_color));
										}
									} else {
										if (bean.getMessageList().length == 1) {
											txt.setBackgroundResource(R.drawable.bg_menu_frame_orange_solid);
											txt.setTextColor(txt.getResources().getColor(R.color.jiaxi_color));
										} else {
											if (i == 0) {
												txt.setBackgroundResource(R.drawable.bg_menu_frame_vip);
												txt.setTextColor(txt.getResources().getColor(R.color.jiaxi_color));
											} else {
                                                txt.setBackgroundResource(R.drawable.bg_menu_frame_orange_solid);
                                                txt.setTextColor(txt.getResources().getColor(R.color.jiaxi_color));
											}
										}
									}
								} else {
									txt.setBackgroundResource(R.drawable.bg_menu_frame_gray_solid);
									txt.setTextColor(txt.getResources().getColor(R.color.default_text_gray));
								}
								txt.setGravity(Gravity.CENTER);
								// Each chip wraps its text and has a left margin of
								// default_margin_left, which spaces the chips apart along the row.
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.default_margin_left), 0, 0, 0);
								txt.setLayoutParams(layoutParams);
								txt.setVisibility(View.VISIBLE);
								layout_tags.addView(txt);
							}
	                        layout_tags.setVisibility(View.VISIBLE);
						} else {
	                        // Without messages the chip row is hidden, and the title keeps the
	                        // full width minus only the side margin.
	                        layout_tags.setVisibility(View.GONE);
						}
						
						tv.setMaxWidth(maxWidth);
					}

					// A positive increaseAnnualized hides tv_percent2, makes the other five tagged
					// views visible and writes the value into plus_rate. Zero or a negative value
					// hides tv_plus, plus_rate and tv_percent2 and leaves the rest as they are.
					double annualized = bean.getIncreaseAnnualized();
					if (annualized > 0) {
						if ("tv_percent2".equals(tv.getTag())) {
							tv.setVisibility(View.GONE);
						} else {
							tv.setVisibility(View.VISIBLE);
						}
						if ("plus_rate".equals(tv.getTag())) {
							// The double is concatenated unformatted, so 1.5 shows as "1.5" and 2
							// shows as "2.0".
							tv.setText(annualized + "");
						}
					} else {
						if ("tv_plus".equals(tv.getTag()) || "plus_rate".equals(tv.getTag()) || "tv_percent2".equals(tv.getTag())) {
							tv.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the superclass binding first, then adds handling by view type. The progress bar expects
	 * an Integer bound value, and the button expects a ProjectListItem under "BEAN".
	 */
	@Override
	public void bindViewValue(Map map, final View view, Object item, String[] dataKey, int key) {
		super.bindViewValue(map, view, item, dataKey, key);
		if (view instanceof ProgressBar) {
			if ("regular_progress".equals(view.getTag())) {
				((ProgressBar) view).setProgress((Integer) item);
				ProjectListItem bean = (ProjectListItem) map.get("BEAN");
				if (bean.getIsIvest() == 1) {
				} else {
				}
			}
		} else if (view instanceof ImageView) {

		} else if (view instanceof Button) {
			final Button btn = (Button) view;
			final ProjectListItem bean = (ProjectListItem) map.get("BEAN");
			// The label comes from the bean. Color follows isIvest: 1 gives the qianggou frame
			// with blue text, and any other value gives the souqin frame with gray text.
			btn.setText(bean.getLable_submit());
			if (bean.getIsIvest() == 1) {
				btn.setBackgroundResource(R.drawable.bg_menu_frame_qianggou);
				btn.setTextColor(btn.getResources().getColor(R.color.default_blue));
			} else {
				btn.setBackgroundResource(R.drawable.bg_menu_frame_souqin);
				btn.setTextColor(btn.getResources().getColor(R.color.default_text_gray));
			}
			
			// The listener captures this row's bean. Rebinding a reused button replaces the
			// listener, so the click carries the project id of the item now shown.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RegularDetailActivityNew.class);
					intent.putExtra("project_id", bean.getId());
					context.startActivity(intent);
				}
			});
		}
	}

}
