/*
 * Extends the shared map-row binding so that, in rows whose "BEAN" entry is a ProjectItem, a text
 * view tagged "url" shows a fixed agreement label and opens MBrowserview with that item's URL when
 * tapped. The superclass binds every view first, and this class only adds to that result.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.bean.ProjectItem;
import com.jalrera.p2b.view.MBrowserview;

import java.util.List;
import java.util.Map;

public class AgreementAdapter extends ItemBindingAdapter{


    public AgreementAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    protected void bindTextView(Map map, View view, Object item) {
        super.bindTextView(map, view, item);
        final TextView textView = (TextView) view;
        if (map.get("BEAN") != null) {
            if (map.get("BEAN") instanceof ProjectItem) {
                 // The superclass text is overwritten here, so the fixed label replaces whatever
                 // the from/to mapping put into this view.
                 if("url".equals(textView.getTag())){
                     textView.setText("《" + "查看协议" +"》");
                     final ProjectItem bean = (ProjectItem) map.get("BEAN");
                     // A new listener replaces any earlier one on each bind, so a reused row view
                     // opens the URL of the item it shows now.
                     textView.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             Intent intent = new Intent(v.getContext(),MBrowserview.class);
                             intent.putExtra("URL", bean.getUrl());
                             v.getContext().startActivity(intent);
                         }
                     });
                 }
            }
        }
    }
}
