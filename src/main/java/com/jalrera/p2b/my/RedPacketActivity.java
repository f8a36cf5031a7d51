/*
 * Shows the result of a draw as a screen chosen by the EXTRA_TYPE extra, which defaults to 1.
 * Types 1 and 5 show the amount won from EXTRA_CONTENT along with a share button, and type 1 also
 * shows a details button. Any other type shows a thanks layout with only a close button. Sharing
 * does not post anything itself: it returns the composed text to the calling activity as a result
 * and finishes.
 */
package com.jalrera.p2b.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.IntentKeys;

public class RedPacketActivity extends Activity {

	private ImageView closeButton;
	private ImageView packetImage;
	private TextView countText;
	private TextView infoText;
	private Button redButton;
	private Button shareButton;
	private int type;
	private String shareText;
	private YaoYiYaoActivity yaoYiYaoActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getIntExtra(IntentKeys.EXTRA_TYPE, 1);
		String amount = intent.getStringExtra(IntentKeys.EXTRA_CONTENT);

		// type 1: cash red packet, type 5: trial money, anything else: thanks page
		if (type == 1 || type == 5) {
			if (type == 1) {
				setContentView(R.layout.view_red_packet);
			} else {
				setContentView(R.layout.view_red_packet_exp); //体验金
			}

			closeButton = (ImageView) findViewById(R.id.close);
			packetImage = (ImageView) findViewById(R.id.red_packet);
			countText = (TextView) findViewById(R.id.red_count);
			infoText = (TextView) findViewById(R.id.red_info);
			redButton = (Button) findViewById(R.id.red_button);
			shareButton = (Button) findViewById(R.id.red_share);

			shareText = "我在全民理财中摇到了 ";
			if (type == 1) {
				redButton.setVisibility(View.VISIBLE);
				packetImage.setImageResource(R.drawable.icon_red_money);
				countText.setText(amount);
				infoText.setText(" 元的现金红包");
				// For an amount of "50", shareText becomes the fixed prefix, then "50", then the
				// cash-packet suffix; the closing invitation is appended after the branch.
				shareText += amount;
				shareText += " 元的现金红包";
			} else if (type == 5) {
				redButton.setVisibility(View.GONE);
				packetImage.setImageResource(R.drawable.icon_red_coupon);
				countText.setText(amount);
				infoText.setText(" 的体验金");
				shareText += amount;
				shareText += " 的体验金";
			}
			shareText += ",你也来试试吧!";

			redButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Maps the draw type to the type extra that MyWelfareActivity receives: type 1
					// sends 2, type 5 keeps 1, and any other type would send -1.
					int redType = 1;
					if (type == 1) {
						redType = 2;
					} else if (type != 5) {
						redType = -1;
					}
					Intent i = new Intent();
					i.setClass(RedPacketActivity.this, MyWelfareActivity.class);
					i.putExtra("type", redType);
					startActivity(i);
					finish();
				}
			});

			// hands the share text back to the caller
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("share", shareText);
					// Result code 1 carries the share text in the "share" extra back to the
					// calling activity.
					setResult(1, i);
					finish();
				}
			});
		} else {
			setContentView(R.layout.view_thanks);
			closeButton = (ImageView) findViewById(R.id.close);
		}

		// Both branches look up the close view, so this check only guards against a layout that
		// has none.
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

}
