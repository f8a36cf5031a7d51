/*
 * Screen built from the activity_regular layout whose only work is adding a blue title bar titled
 * 散标 in initialise; every other hook it overrides from IActivity is left empty.
 */
package com.jalrera.p2b.project;

import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarFactory;

public class RegularActivity extends IActivity {
    @Override
    public int setContentViewId() {
        return R.layout.activity_regular;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this,"散标");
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

    }
}
