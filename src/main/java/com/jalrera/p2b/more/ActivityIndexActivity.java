/*
 * Hosts two ActivityListFragment pages, positions 0 and 1, in the activity_list_index layout given
 * to BaseFragmentActivity. It closes itself when an ACTION_CLICK_MENU broadcast arrives.
 */
package com.jalrera.p2b.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.synero.tools.activity.BaseFragmentActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.IntentKeys;

public class ActivityIndexActivity extends BaseFragmentActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter(IntentKeys.ACTION_CLICK_MENU);
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guards the case where onCreate never reached registration, since unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_index;
    }

    @Override
    protected Fragment[] getFragments() {
        // The array order sets each fragment's position, which ActivityListFragment uses to pick
        // which activity list URL it loads.
        return new Fragment[]{
                new ActivityListFragment(0, R.layout.simple_refresh_listview_activity, this),
                new ActivityListFragment(1, R.layout.simple_refresh_listview_activity, this)
        };
    }

    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String aciton = intent.getAction();
            if (aciton.equals(IntentKeys.ACTION_CLICK_MENU)) {
                finish();
            }
        }
    }
}
