/*
 * Runs the base row binding, then switches between an empty layout and a data layout. The choice
 * follows the Boolean stored under What.TYPE.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;

import com.synero.tools.adapter.ISimpleAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.What;

import java.util.List;
import java.util.Map;

public class MoreAdapter extends ISimpleAdapter {

    public MoreAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public boolean setViewsStle(View view, Map dataSet) {
        super.setViewsStle(view, dataSet);
        // What.TYPE must hold a non-null Boolean, or the unboxing throws. This same flag is also
        // the return value.
        boolean isEmp = (Boolean) dataSet.get(What.TYPE);
        showView(isEmp, view);
        return isEmp;
    }

    public void showView(boolean isEmp, View view) {
        View dataLayout = view.findViewById(R.id.arrow_layout);
        View empLayout = view.findViewById(R.id.arrow_empty_layout);
        if (isEmp) {
            empLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            empLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
        
    }

}
