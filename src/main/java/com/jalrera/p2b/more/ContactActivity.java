/*
 * Contact screen built as a four-row list: two WeChat account rows, a separator and a customer
 * hotline row. onStartActivity builds MenuItem beans from parallel image and text arrays, and
 * createMapData turns them into row data. onItemClick reacts only by row position, so its indices
 * depend on the order of those arrays.
 */
package com.jalrera.p2b.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.activity.XListActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.MoreAdapter;
import com.jalrera.p2b.bean.MenuItem;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.tools.IntentKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系我们
 */
public class ContactActivity extends XListActivity {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 2 is the separator row and is ignored, as is any position above 3.
		if (position == 0) {
			// Both WeChat rows open the same screen and differ only in the account name passed as
			// "NAME".
			startActivity(new Intent(this, WeiXinActivity.class).putExtra(
					"NAME", getResources().getString(R.string.APP_WeiXin_FW)));
		} else if (position == 1) {
			startActivity(new Intent(this, WeiXinActivity.class).putExtra(
					"NAME", getResources().getString(R.string.APP_WeiXin_DY)));
		} else if (position == 3) {
			ConfirmDialog mDialog = ConfirmDialog.create(this);
			mDialog.setTitle("客服热线");
			mDialog.setMessage("400-555-0100");
			mDialog.setCancelText("取消");
			mDialog.setConfirmText("呼叫");
			mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					// ACTION_CALL places the call directly once the user confirms, which Android
					// allows only when the app holds the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:400-555-0100"));
					startActivity(intent);
				}
			});
			mDialog.show();
		}

	}

	@Override
	protected String[] getKeys() {
		return new String[] { "IMAGE", "TEXT" };
	}

	@Override
	protected int[] getIds() {
		return new int[] { R.id.arrow_image, R.id.arrow_text };
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_arrow_list;
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		return new MoreAdapter(this, mListMap, getStyleId(), getKeys(),
				getIds());
	}

	@Override
	protected HashMap<String, Object> createMapData(Object value,
			HashMap<String, Object> map) {
		MenuItem key = (MenuItem) value;
		map.put("IMAGE", key.getImageId());
		map.put("TEXT", key.getText());
		// The separator flag goes under IntentKeys.TYPE for the adapter. No "BEAN" entry is
		// stored, so rows are told apart only by position.
		map.put(IntentKeys.TYPE, key.isSeparator());
		return map;
	}

	@Override
	public int setContentViewId() {
		return R.layout.activity_more;
	}

	@Override
	public void initialise() {
		TitleBarHelper.setTitle(this, "联系我们");
	}

	@Override
	public void findViewsById() {

	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {
		// An image id of 0 marks a separator row; images and names are read by the same index, so
		// both arrays must keep the same length.
		int[] imageIds = { R.drawable.icon_weixin, R.drawable.icon_weixin, 0,
				R.drawable.icon_dianhua };
		// The hotline text carries an HTML font tag that colours the number.
		String[] names 	= {
				"微信官方服务号:" + getResources().getString(R.string.APP_WeiXin_FW),
				"微信官方订阅号:" + getResources().getString(R.string.APP_WeiXin_DY),"",
				"客服热线:" + "<font color=\"#FF6600\">400-555-0100</font>" };
		List<MenuItem> menuIfos = new ArrayList<MenuItem>();
		for (int index = 0; index < imageIds.length; index++) {
			int image 	 = imageIds[index];
			MenuItem mMenuItem = new MenuItem();
			mMenuItem.setImageId(image);
			mMenuItem.setText(names[index]);
			if (image == 0) {
				mMenuItem.setSeparator(true);
			} else {
				mMenuItem.setSeparator(false);
			}
			menuIfos.add(mMenuItem);
		}
		refreshListView(menuIfos);
	}
}
