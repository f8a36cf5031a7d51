/*
 * Binds grid menu cells from row maps keyed IMAGE, TITLE and COUNT. It overrides setViewsStle
 * without calling the base version, so all binding for a cell happens here. Images load through
 * the ImageLoaderTools instance created in the constructor.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.tools.adapter.ISimpleAdapter;
import com.synero.tools.image.ImageLoaderTools;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.RedCountTools;
import com.jalrera.p2b.tools.Tools;
import com.jalrera.p2b.tools.What;

import java.util.List;
import java.util.Map;

public class GridMenuAdapter extends ISimpleAdapter {

    private ImageLoaderTools loader;
    
    public GridMenuAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        loader = ImageLoaderTools.getInstance(mContext, Tools.APP_IMAGE_PATH);
        
    }
    @Override
    public boolean setViewsStle(View view, Map dataSet) {
        String imagePath = (String) dataSet.get("IMAGE");
        String title = (String) dataSet.get("TITLE");
        // COUNT must be a non-null Integer, or the unboxing throws.
        int count = (Integer) dataSet.get("COUNT");
        RedCountTools tools = (RedCountTools) dataSet.get(What.TOOLS);
        ImageView mLayout = (ImageView) view.findViewById(R.id.image);
        loader.ImageLoader(imagePath, mLayout);
        TextView mText = (TextView) view.findViewById(R.id.txt);
        TextView mCountText = (TextView) view.findViewById(R.id.count);
        // The count view is optional in the layout, but the title view is assumed present. A count
        // of 0 or below hides the badge, while 3 shows "3".
        if (mCountText != null) {
            mCountText.setText(count + "");
            if (count > 0) {
                mCountText.setVisibility(View.VISIBLE);
            } else {
                mCountText.setVisibility(View.GONE);
            }
        }
        mText.setText(title);
        return true;
    }

}
