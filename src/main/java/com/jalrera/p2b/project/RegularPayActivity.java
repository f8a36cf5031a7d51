/*
 * Activity that only sets activity_regular_pay as its content view; every IActivity hook is left
 * empty, so nothing is wired or loaded.
 */
package com.jalrera.p2b.project;

import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;

public class RegularPayActivity extends IActivity {

    @Override
    public int setContentViewId() {
        return R.layout.activity_regular_pay;
    }

    @Override
    public void initialise() {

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
