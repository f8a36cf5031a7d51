/*
 * Base activity that runs a fixed sequence of subclass hooks on creation and reports resume and
 * pause to the MobclickAgent and StatService analytics classes. onCreate sets the layout from
 * setContentViewId, then calls initialise, findViewsById, setViewsValue, setViewsOnListener and
 * onStartActivity in that order. Once isExit(true) is called, onKeyDown turns the back key into a
 * press-twice-to-quit guard.
 */
package com.synero.tools.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class IActivity extends Activity {

	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(setContentViewId());
		initialise();
		findViewsById();
		setViewsValue();
		setViewsOnListener();

		onStartActivity();
        //友盟场景关闭
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

    @Override
    protected void onResume() {
        super.onResume();	//统计时长
        MobclickAgent.b(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        StatService.onPause(this);

    }

	/**
	 * Lets subclasses run only Activity.onCreate, skipping the hook sequence above so they can
	 * call the hooks themselves.
	 */
	protected void superOnCreate(Bundle arg0){
		super.onCreate(arg0);
	}

	public abstract void initialise();

	public abstract void findViewsById();

	public abstract int setContentViewId();

	public abstract void setViewsValue();

	public abstract void setViewsOnListener();

	public abstract void onStartActivity(); 

	// 表示第一页是否可以退出
	public void isExit(boolean isExit) {
		this.isExit = isExit;
	}

	// 返回键退出程序Key
	// 按下键盘上返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isExit && keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first back press always only shows the toast and
			// records the time; a second press within 2000 ms finishes the activity.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
				return true;
			} else {
				finish();
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private long mExitTime;

}
