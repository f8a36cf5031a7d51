package com.synero.tools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.R;
import com.synero.tools.common.DefaultUtils;
import com.synero.tools.view.TextProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Binds a List of Maps to row views, where the value under fromKeys[i] goes to the view with id
 * toIds[i]. Rows can be narrowed by the word-prefix filter from getFilter.
 */
public class ItemBindingAdapter extends BaseAdapter implements Filterable {

	private List<? extends Map<String, ?>> items;
	private int dropDownResource;
	private int itemResource;// list_item cell xml file
	private String[] fromKeys;
	private int[] toIds;// contain views id
	private LayoutInflater inflater;
	private ViewBinder viewBinder;
	private ItemFilter filter;
	private ArrayList<Map<String, ?>> allItems;
	/**
	 * Holds the row currently being bound. The per-view helpers look up sibling views through it,
	 * so they only work while bindItem is running.
	 */
	protected View itemView;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private FadeInDisplayListener imageListener = new FadeInDisplayListener();
	protected Context context;

	// 构造函数从一个包含map的List中初始化图标和名称
	public ItemBindingAdapter(Context context, List<? extends Map<String, ?>> items, int resource, String[] from,
			int[] to) {
		this.items = items;
		// The drop-down uses the row layout until setDropDownViewResource replaces it.
		dropDownResource = resource;
		itemResource = resource;
		fromKeys = from;
		toIds = to;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		
		displayOptions = ensureDisplayOptions(displayOptions);
	}

	/**
	 * A null argument builds the defaults from DefaultUtils and returns them without touching
	 * the field. A non-null argument is stored in displayOptions and returned.
	 */
	public com.nostra13.universalimageloader.core.DisplayImageOptions ensureDisplayOptions(
			com.nostra13.universalimageloader.core.DisplayImageOptions options){
		// builds the default image display options when none are given
		if(null == options){
			options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()   
			                            .showImageOnLoading(DefaultUtils.default_image)
			                            .showImageForEmptyUri(DefaultUtils.default_image_error)
			                            .showImageOnFail(DefaultUtils.default_image_error)
			                            .cacheInMemory(true)
			                            .cacheOnDisk(true)
			                            .considerExifParams(true)
			                            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
			                            .build();
		}else{
			displayOptions = options;
		}
		return options;
	}
	/** Returns the number of items in the data set held by the adapter. */
	public int getCount() {
		return items.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 */
	public Object getItem(int position) {
		return items.get(position);
	}

	// 返回该当前项在全部项目中的位置
	public long getItemId(int position) {
		// The position is the id, so an id names a different row once filtering changes the list.
		return position;
	}

	// 返回一个View 对象,在资源文件中是定义ListView时定义的对象;
	// 每个项目是一个View 对象
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent, itemResource);
	}

	private View getItemView(int position, View convertView, ViewGroup parent, int resource) {
		View v;
		if (convertView == null) {
			v = inflater.inflate(resource, parent, false);
		} else {
			v = convertView;
		}

		bindItem(position, v);
		return v;
	}

	public void setDropDownViewResource(int resource) {
		dropDownResource = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent, dropDownResource);
	}

	@SuppressWarnings("rawtypes")
	public void bindViewValue(Map data, View v, Object data_val, String[] from, int index) {

		// Order matters: CheckBox extends Button, and Button extends TextView. Testing the
		// narrower classes first keeps each one out of the wider branches.
		if (v instanceof CheckBox) {
			bindCheckedOrText(data, v, data_val);
		} else if (v instanceof Button) {
			bindButton(data, (Button) v, data_val, from, index);
		} else if (v instanceof TextView) {

			bindTextView(data, v, data_val);

		} else if (v instanceof ImageView) {

			bindImageView(data, v, data_val, from, index);

		} else if (v instanceof TextProgressBar) {
			// TextProgressBar is tested ahead of the general ProgressBar branch.
			bindTextProgressBar(data, (TextProgressBar) v, data_val, from, index);

		} else if (v instanceof ProgressBar) {
			setProgressValue(data, (ProgressBar) v, data_val);

		} else if (v instanceof LinearLayout) {
			setLayoutBackground(data, (LinearLayout) v, data_val);
		} else if (v instanceof RelativeLayout) {
			setLayoutBackground(data, (RelativeLayout) v, data_val);
		} else if (v instanceof View) {
			// other views are left unchanged
		} else {
			throw new IllegalStateException(v.getClass().getName()
					+ " is not a  view that can be bounds by this SimpleAdapter");
		}
	}

	/**
	 * @param data The data object of item.
	 * @param v The view object of item.
	 * @param data_val The value of from index
	 * */
	protected void setLayoutBackground(Map data, LinearLayout v,
			Object data_val) {
		// Values that are not Integer are ignored.
		if (data_val instanceof Integer) {// 设置该ListView 项目的背景;
			v.setBackgroundResource((Integer) data_val);
		}
	}
	@SuppressWarnings({ "rawtypes" })
	protected void setLayoutBackground(Map data, RelativeLayout v,
			Object data_val) {
		if (data_val instanceof Integer) {// 设置该ListView 项目的背景;
			v.setBackgroundResource((Integer) data_val);
		}
	}
	@SuppressWarnings({ "rawtypes" })
	protected void setProgressValue(Map data, ProgressBar v, Object data_val) {
		if (data_val instanceof Integer) {// 设置进度条的显示数值
			v.setProgress((Integer) data_val);
		}
	}
	@SuppressWarnings({ "rawtypes" })
	protected void bindTextProgressBar(Map data, TextProgressBar v,
			Object data_val, String[] from, int index) {
	}
	@SuppressWarnings({ "rawtypes" })
	protected void bindButton(Map data, Button v, Object data_val, String[] from, int index) {
		
	}

	/**
	 * Recolours tagged siblings in the current row. on selects the highlight colours and off
	 * selects gray. Only views listed in toIds are visited, so a view is restyled only if it is
	 * mapped.
	 */
	private void applyStatusStyle(boolean on) {
		View child;
		for (int viewId : toIds) {
			child = itemView.findViewById(viewId);
			if (child == null)
				continue;
			if (child instanceof TextView) {
				if("annualized".equals(child.getTag())
						|| "totalamount".equals(child.getTag())){
					if (on) {
						if("annualized".equals(child.getTag())){
							((TextView) child).setTextColor(child.getResources()
									.getColor(R.color.default_red2));
						}else {
							((TextView) child).setTextColor(child.getResources()
									.getColor(R.color.default_text_orange));
						}
						
					} else {
						((TextView) child).setTextColor(child.getResources()
									.getColor(R.color.default_text_gray));	
					}
				}
				if("regular_item_title".equals(child.getTag())
						|| "bond_title".equals(child.getTag())){
					// For inactive rows the title is re-parsed as HTML. plainText returns its
					// input unchanged, so the existing text is what gets parsed.
					if(!on){
						((TextView) child).setText(Html.fromHtml(ItemBindingAdapter.plainText(((TextView) child).getText().toString())));
					}
				}
				
			} else if (child instanceof ProgressBar) {
				if("rateprogress".equals(child.getTag())){
					if (on) {
						((ProgressBar) child)
								.setProgressDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.bondprogress_orange));
					} else {
						((ProgressBar) child)
								.setProgressDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.bondprogress_gray));
					}
				}
				
			}
		}
	}

	@SuppressWarnings("rawtypes")
	protected void bindImageView(Map data, View v, Object data_val, String[] from, int index) {
		ImageView iv = (ImageView) v;
		// For both status tags, value 1 means active and any other integer means inactive.
		if ("regular_status".equals(iv.getTag()) && (data_val instanceof Integer)) {
			if((Integer)data_val ==1){
				applyStatusStyle(true);
			}else{
				applyStatusStyle(false);
			}
		}else if ("bond_transfer_status".equals(iv.getTag()) && (data_val instanceof Integer)) {
			if((Integer)data_val ==1){
				applyStatusStyle(true);
			}else{
				applyStatusStyle(false);
			}
		}else if("bank_logo".equals(iv.getTag()) && data_val instanceof Integer){
			try {
				int id = (Integer)data_val;
				// The asset name is built from the id, e.g. id 3 opens bank_3.png. If the open
				// fails, the trace is printed and the image is left as it was.
				InputStream istr = context.getAssets().open("bank_"+id+".png");
				Bitmap bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
				iv.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if("can_use".equals(iv.getTag()) && data_val instanceof Integer){
			TextView hongbao_amount = (TextView)itemView.findViewById(R.id.hongbao_amount);
			TextView hongbaoType = (TextView)itemView.findViewById(R.id.hongbaoType);
			// 0 greys the amount and type text. Any other value restores red for the amount and
			// #333333 for the type.
			if((Integer)data_val == 0){
				hongbao_amount.setTextColor(itemView.getResources().getColor(R.color.default_text_gray));
				hongbaoType.setTextColor(itemView.getResources().getColor(R.color.default_text_gray));
			}else {
				if(hongbao_amount!=null && hongbaoType!=null){	
					hongbao_amount.setTextColor(hongbao_amount.getResources().getColor(R.color.default_red2));
					hongbaoType.setTextColor(Color.parseColor("#333333"));
				}
			}
			
		}else if (data_val instanceof Integer) {
			setImageResourceValue((ImageView) v, (Integer) data_val);
		} else if(data_val instanceof Bitmap){
			((ImageView)v).setImageBitmap((Bitmap)data_val);
		} else if (data_val instanceof String) {
			// String values load asynchronously with the adapter's display options and the fade-in
			// listener.
			String uri = (String) data_val;
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(uri, iv, displayOptions, imageListener);
		} else if(data_val instanceof Drawable){
			((ImageView) v).setImageDrawable((Drawable)data_val);
		}
	}

	@SuppressWarnings({ "rawtypes" })
	protected void bindCheckedOrText(Map data, View v, Object data_val) {
		// Boolean values set the checked state. Anything else is shown as text through toString.
		if (data_val instanceof Boolean) {
			((Checkable) v).setChecked((Boolean) data_val);
		} else if (v instanceof TextView) {
			setTextValue((TextView) v, data_val == null ? "" : data_val.toString());
		} else {
			throw new IllegalStateException(v.getClass().getName()
					+ " should be bound to a Boolean, not a "
					+ ((data_val == null) ? "<unknown type>" : data_val
							.getClass()));
		}
	}

	@SuppressWarnings({ "rawtypes", "deprecation" })
	protected void bindTextView(Map data, View v, Object data_val){
		TextView textView = (TextView) v;
		// The tag decides the handling before the generic text branch does.
		if ("coupon_detail".equals(textView.getTag()) || "tv_detail_hongbao".equals(textView.getTag())) {
			if(data_val!=null){
				textView.setText(data_val.toString());
			}
			
		}else if("coupon_residual".equals(textView.getTag())){
			// Expects an Integer. 0 shows "(使用中)" in gray, and any other value shows "(未使用)" in
			// orange.
			if(((Integer)data_val) == 0){
				textView.setTextColor(textView.getResources().getColor(R.color.default_text_gray));
				textView.setText("(使用中)");
			}else{
				textView.setTextColor(textView.getResources().getColor(R.color.default_text_orange));
				textView.setText("(未使用)");
			}
		} 
		else {
			if(data_val!=null){
				textView.setText(data_val.toString());
			}
			
		}
		
		// Hides the description and the row's activity_divider when the value is null, empty or
		// the literal "null".
		if("activity_descript".equals(textView.getTag()) && (data_val == null || TextUtils.isEmpty(data_val.toString()) || "null".equals(data_val.toString()))){
			textView.setVisibility(View.GONE);
			View line = itemView.findViewWithTag("activity_divider");
			if(line!=null){
				line.setVisibility(View.GONE);
			}
		}
		else if("tv_check_state".equals(textView.getTag()) && data_val instanceof Integer){
			ImageView v2 = (ImageView) itemView.findViewById(R.id.can_use);
			if(((Integer)data_val) == 0){
				v2.setBackgroundResource(R.drawable.icon_circle_gray);
			}else{
				v2.setBackgroundResource(R.drawable.icon_checked);
			}
		}
		else if("tv_check_state_coupon".equals(textView.getTag()) && data_val instanceof Integer){
			ImageView v2 = (ImageView) itemView.findViewById(R.id.can_use);
			if(((Integer)data_val) == 0){
				v2.setBackgroundResource(R.drawable.withdraw_normal);
			}else{
				v2.setBackgroundResource(R.drawable.withdraw_select);
			}
		}
		
		else{
			// Recycled rows may have been hidden earlier. This branch makes the view and the row's
			// activity_divider visible again for every text view that does not match the tags
			// above.
			textView.setVisibility(View.VISIBLE);
			View line = itemView.findViewWithTag("activity_divider");
			if(line!=null){
				line.setVisibility(View.VISIBLE);
			}
		}
		// The text is always "平台公告". Value 1 picks default_text_black and any other value picks
		// black.
		if("notice_title".equals(textView.getTag())  && data_val instanceof Integer){
			if(((Integer)data_val) == 1){
				textView.setText("平台公告");
				textView.setTextColor(textView.getResources().getColor(R.color.default_text_black));
			}else{
				textView.setText("平台公告");
				textView.setTextColor(textView.getResources().getColor(R.color.black));
			}
		}
		
	}
	/**
	 * Subclass hook. Returning true leaves the recycled row untouched, including its dividers.
	 */
	public boolean shouldSkipBinding(View itemView2, @SuppressWarnings("rawtypes") Map map){
		return false;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindItem(int position, View v) {
		// Must be set before any binding, since the helpers find sibling views through itemView.
		itemView = v;
		Map dataSet = items.get(position);// 得到每个项目数据
		// A null map leaves the recycled view showing its previous contents.
		if (dataSet == null || shouldSkipBinding(v, dataSet)) {
			return;
		}

		View divider = itemView.findViewWithTag("divider_last");
		// Both branches set visibility because convertView may come from another position. Only
		// the last row shows divider_last.
		if (position >= items.size() - 1) {
			if (divider != null)
				divider.setVisibility(View.VISIBLE);
		} else {
			if (divider != null)
				divider.setVisibility(View.GONE);
		}
		
		// Likewise only position 0 shows divider_first.
		divider = itemView.findViewWithTag("divider_first");
		if (divider != null){
			if(position == 0){
				divider.setVisibility(View.VISIBLE);
			}else{
				divider.setVisibility(View.GONE);
			}
		}

		final ViewBinder binder = viewBinder;// 得到实例
		final String[] from = fromKeys;
		final int[] to = toIds;
		// from and to are parallel arrays, and from needs at least to.length entries.
		int viewId, count = to.length;
		View childView;
		for (int i = 0; i < count; i++) {
			viewId = to[i];// 得到要设置的对象id
			childView = itemView.findViewById(viewId);
			if (childView != null) {
				Object data = dataSet.get(from[i]);
				// textRepresentation is never null, as the ViewBinder contract promises.
				String text = data == null ? "" : data.toString();
				if (text == null){
					text = "";
				}
				boolean bound = false;
				if (binder != null){
					bound = binder.setViewValue(childView, data, text);
				}

				// The built-in binding runs only when no binder is set or the binder returns
				// false.
				if (!bound) {// 没有绑定成功
					bindViewValue((Map) dataSet, childView, data, from, i);
				}
			}
		}
	}

	/**
	 * <p>
	 * Returns the {@link ViewBinder} used to bind data to views.
	 * </p>
	 * 
	 * @return a ViewBinder or null if the binder does not exist
	 * 
	 * @see #setViewBinder(ViewBinder)
	 */
	public ViewBinder getViewBinder() {
		return viewBinder;
	}

	/**
	 * <p>
	 * Sets the binder used to bind data to views.
	 * </p>
	 * 
	 * @param viewBinder
	 *            the binder used to bind data to views, can be null to remove
	 *            the existing binder
	 * 
	 * @see #getViewBinder()
	 */
	public void setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public void setImageResourceValue(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * The value is first tried as a resource id; otherwise it is considered as
	 * an Uri to be passed to {@link ImageView#setImageURI(android.net.Uri)}.
	 */
	public void setImageUriValue(ImageView v, String value) {
		// A digits-only string is taken as a resource id. Any other string is parsed as a URI.
		try {
			// assume value is a resource id
			int resId = Integer.parseInt(value);
			v.setImageResource(resId);
		} catch (NumberFormatException nfe) {
			// not a resource id, treat it as a URI
			v.setImageURI(Uri.parse(value));
		}
	}

	public void setTextValue(TextView v, String text) {
		v.setText(text);
	}

	/**
	 * <p>
	 * This class can be used by external clients of ItemBindingAdapter to bind
	 * values to views.
	 * </p>
	 * 
	 * The view binder has the responsibility to transform a data object into a
	 * text representation and optionally handle views display. A better
	 * solution, should not use this and customize from sub class.
	 */
	public static interface ViewBinder {
		/**
		 * <p>
		 * Binds the specified data to the specified view.
		 * </p>
		 * 
		 * <p>
		 * When binding is handled by this ViewBinder, this method must return
		 * true. If this method returns false, ItemBindingAdapter will attempts to handle
		 * the binding on its own.
		 * <p>
		 * 
		 * @param view
		 *            the view to bind the data to
		 * @param data
		 *            the data to bind to the view
		 * @param textRepresentation
		 *            a safe String representation of the supplied data: it is
		 *            either the result of data.toString() or an empty String
		 *            but it may never be null
		 * 
		 * @return true if the data was bound to the view, false otherwise
		 */
		public boolean setViewValue(View view, Object data, String textRepresentation);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

	public static String plainText(String htmlText) {
		return htmlText;
	}

	private class ItemFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			final Filter.FilterResults results = new Filter.FilterResults();

			// The full list is copied on the first filter. Later filters search that snapshot, not
			// the current items.
			if (allItems == null) {
				allItems = new ArrayList<Map<String, ?>>(items);
			}

			// A null or empty prefix restores the full snapshot.
			if (prefix != null && prefix.length() != 0) {
				final String prefixString = prefix.toString().toLowerCase();
				int dataSetsCount;
				final ArrayList<Map<String, ?>> filteredValues;
				dataSetsCount = allItems.size();
				filteredValues = new ArrayList<Map<String, ?>>(dataSetsCount);
				Map<String, ?> dataSet;
				int valuesCount = toIds.length;
				String titleWithSpaces;
				String sbits[];
				int length;
				rows:
				for (int i = 0; i < dataSetsCount; i++) {
					dataSet = allItems.get(i);
					if (dataSet == null) {
						continue;
					}
					for (int g = 0; g < valuesCount; g++) {
						// Mapped values that are not Strings are skipped. A row matches when any
						// space-separated word starts with the prefix, ignoring case. For example,
						// "Gold Bond" matches "bo".
						if (!(dataSet.get(fromKeys[g]) instanceof String)) {
							continue;
						}
						titleWithSpaces = (String) dataSet.get(fromKeys[g]);
						sbits = titleWithSpaces.split(" ");
						length = sbits.length;

						for (int t = 0; t < length; t++) {
							if (sbits[t].toLowerCase().startsWith(prefixString)) {
								filteredValues.add(dataSet);
								continue rows;
							}
						}
					}
				}
				results.values = filteredValues;
				results.count = filteredValues.size();
			} else {
				results.values = allItems;
				results.count = allItems.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// items now points at the filtered list, so getCount and getItem follow it. Zero
			// results invalidate the view instead of notifying a change.
			items = (List<Map<String, ?>>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	private static class FadeInDisplayListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by every adapter instance in the process. It grows by one entry
		 * for each distinct URI displayed.
		 */
		private final static List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// An image fades in over 500 ms only the first time its URI is shown. Later
				// displays appear at once.
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUris.add(imageUri);
				}
			}
		}
	}

	/**
	 * @param r
	 *            256表示的红色值
	 * @param g
	 *            256表示的绿色值
	 * @param b
	 *            256表示的蓝色值
	 * @return 16进制表示的rgb值，前面加"#"，例如#FF00FF
	 */
	public static String rgbToHex(int r, int g, int b) {
		// Each component is expected in 0..255, so it yields one or two hex digits that are padded
		// to two. For example, (255, 0, 15) gives "#FF000F".
		StringBuffer msg = new StringBuffer();
		String rr = Integer.toHexString(r);// r
		String rg = Integer.toHexString(g);// g
		String rb = Integer.toHexString(b);// b

		if (rr.length() == 1) {
			rr = "0" + rr;
		}
		if (rg.length() == 1) {
			rg = "0" + rg;
		}
		if (rb.length() == 1) {
			rb = "0" + rb;
		}
		msg.append("#");
		msg.append(rr.toUpperCase());
		msg.append(rg.toUpperCase());
		msg.append(rb.toUpperCase());
		return msg.toString();
	}

}
