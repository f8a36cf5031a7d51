/*
 * Gives IActivity this screen's layout id and a blue title bar, and looks up the header TextView
 * in findViewsById.
 */
package com.jalrera.p2b.my;

import android.widget.TextView;

import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarFactory;

public class TreasureProjectListActivity extends IActivity {

    private TextView tvHead;

    /**
     * TreasureProjectListFragment casts its host to this class and writes the project count
     * through this getter, so tvHead must be found before the first list reply.
     */
    public TextView getTvHead() {
        return tvHead;
    }

    public void setTvHead(TextView tvHead) {
        this.tvHead = tvHead;
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_treasure_project_list_layout;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "投资项目");
    }

    @Override
    public void findViewsById() {
        tvHead = (TextView) findViewById(R.id.tv_head);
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
