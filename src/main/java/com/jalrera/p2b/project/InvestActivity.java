/*
 * Supplies a layout id and a blue title bar with its menu hidden to the IActivity hooks; the other
 * hooks are left empty.
 */
package com.jalrera.p2b.project;

import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarFactory;

public class InvestActivity extends IActivity {

    @Override
    public int setContentViewId() {
        return R.layout.activity_invest;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "投资").setMenuVisible(false);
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
