/*
 * Builds the standard title bar: a SimpleTopView with the given title in white, the top background
 * and a left back icon. The context must be an Activity, or the cast throws.
 */
package com.jalrera.p2b.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.synero.tools.view.SimpleTopView;
import com.jalrera.p2b.R;

public class TopViewTools {

    public static SimpleTopView initialise(Context mContext,String name){
        Activity mActivity = (Activity) mContext;
        SimpleTopView mTopView=new SimpleTopView(mActivity);
        mTopView.setTitle(name);
        mTopView.setBackground(R.drawable.bg_top);
        mTopView.setLeftMenuImage(R.drawable.icon_index_back);
        mTopView.setTitleColor(Color.WHITE);
        return mTopView;
    }
}
