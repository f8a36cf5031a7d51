/*
 * Shows the sign-in rules that arrive as a JSON array string under the "NAME" extra. SignHintViews
 * builds them into hintLayout once the layout's views are found.
 */
package com.jalrera.p2b.my;

import android.widget.LinearLayout;

import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.TitleBarFactory;

import org.json.JSONArray;

public class SignHintActivity extends IActivity {

    private LinearLayout hintLayout;

    @Override
    public int setContentViewId() {
        return R.layout.activity_sign_hint;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "签到说明");
    }

    @Override
    public void findViewsById() {
        hintLayout = (LinearLayout) findViewById(R.id.sign_hint);
    }

    @Override
    public void setViewsValue() {
        // A missing extra leaves the layout empty, and so does text that does not parse as a JSON
        // array, because the exception is dropped.
        String name = getIntent().getStringExtra("NAME");
        if (name != null) {
            try {
                JSONArray hint  = new JSONArray(name);
                SignHintViews.showHintsWithHeader(this, hint, hintLayout);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void setViewsOnListener() {

    }

    @Override
    public void onStartActivity() {

    }
}
