/*
 * Shows a screen from the activity_treasure_list layout under a blue title bar whose question-icon
 * menu opens MBrowserview at mQuestionUrl. Of the overridden hooks, only setContentViewId and
 * initialise do anything. The menu does nothing until setmQuestionUrl has supplied a non-null URL.
 */
package com.jalrera.p2b.project;

import android.content.Intent;

import com.synero.tools.activity.IActivity;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

public class TreasureListActivity extends IActivity {
    /**
     * Null until setmQuestionUrl is called, and read only when the menu is clicked.
     */
    private String mQuestionUrl;

    public String getmQuestionUrl() {
        return mQuestionUrl;
    }

    public void setmQuestionUrl(String mQuestionUrl) {
        this.mQuestionUrl = mQuestionUrl;
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_treasure_list;
    }

    @Override
    public void onStartActivity() {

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
    public void initialise() {
        // Builds the title bar with fixed title text, then shows the second menu slot with the
        // question icon.
        TitleBar mTitleBar = TitleBarFactory.createBlueTitleBar(this, "安鑫赚");
        mTitleBar.setMenu2Icon(R.drawable.icon_question_white);
        mTitleBar.setMenu2Visible(true);
        mTitleBar.setRightClickListener(new TitleBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                // Checked on each click, so a URL set after initialise still takes effect, and a
                // null URL makes the click do nothing.
                if (mQuestionUrl != null) {
                    Intent i = new Intent(TreasureListActivity.this, MBrowserview.class);
                    i.putExtra("URL", mQuestionUrl);
                    startActivity(i);
                }
            }
        });
    }
}
