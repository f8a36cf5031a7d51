/*
 * Shows one checkbox for the gesture lock, synced with UserPreferences on every resume. Checking
 * it launches LockSetupActivity when the lock is off; unchecking it clears the stored password,
 * turns the flag off and stops BackgroundService.
 */
package com.jalrera.p2b.more;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.synero.tools.activity.IActivity;
import com.galnobex.LockSetupActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.service.BackgroundService;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;

public class SafeSettingsActivity extends IActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox lockCheckBox;

    @Override
    public int setContentViewId() {
        return R.layout.activity_safe_settings;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "安全设置");
    }

    @Override
    public void findViewsById() {
        lockCheckBox = (CheckBox) findViewById(R.id.user_lock);
    }

    @Override
    public void setViewsValue() {

    }

    @Override
    protected void onResume() {
        // Runs after returning from LockSetupActivity, so the box shows whether setup actually
        // enabled the lock. setChecked calls onCheckedChanged whenever it changes the state, so a
        // box left checked while the flag is off is unchecked here and runs the clearing branch.
        super.onResume();
        // 设置手势密码
        lockCheckBox.setChecked(UserPreferences.getInstance(getApplicationContext()).isGesturePasswordEnabled());
    }

    @Override
    public void setViewsOnListener() {
        // 开启关闭锁屏
        lockCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStartActivity() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intent intent = new Intent();
        if (isChecked) {
            // Checking while the lock is already enabled, as the resume sync does, starts nothing.
            if (!UserPreferences.getInstance(getApplicationContext()).isGesturePasswordEnabled()) {
                intent.setClass(this, LockSetupActivity.class);
                startActivity(intent);
            }
        } else {
            // 关闭时候把密码清空
            getSharedPreferences(IntentKeys.LOCK_KEY, MODE_PRIVATE).edit().
                    putString(IntentKeys.LOCK_PASSWORD_KEY, "").apply();
            UserPreferences.getInstance(getApplicationContext()).setGesturePasswordEnabled(false);
            // 停止服务
            stopService(new Intent(this, BackgroundService.class));
        }
    }
}
