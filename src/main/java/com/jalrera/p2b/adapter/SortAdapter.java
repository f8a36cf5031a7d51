/*
 * Renders sort options from a list of maps, inflating its own row layout with a cached ViewHolder
 * instead of using SimpleAdapter's from/to binding.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalrera.p2b.R;

import java.util.List;
import java.util.Map;

public class SortAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The same list passed to the constructor, so getCount and getItem follow any changes the
	 * caller makes to it.
	 */
	List<Map<String,Object>> items;
	class ViewHolder{
		public TextView nameView;
		public ImageView flagView;
	}
	
	public SortAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.items=data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views are cached in the tag; a recycled row reuses
		// that holder and skips the lookups.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.sort_list_item2, null);
			viewHolder = new ViewHolder();
			/*获取子view*/
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.sort_name);
			viewHolder.flagView = (ImageView) convertView.findViewById(R.id.iv_sort_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.nameView.setText((String) items.get(position).get("sort_type"));
		
		// sort_flag is an optional drawable resource id; when it is absent, resource 0 clears any
		// icon left from the row's previous use.
		if(items.get(position).get("sort_flag")!=null){
		   viewHolder.flagView.setImageResource((Integer) items.get(position).get("sort_flag"));
		}else{
		   viewHolder.flagView.setImageResource(0);	
		}
		
		// sort_color is required and must be a colour resource id, not a colour value; a null
		// entry fails when unboxed.
		viewHolder.nameView.setTextColor(context.getResources().getColor((Integer) items.get(position).get("sort_color")));
		return convertView;
	}
}
