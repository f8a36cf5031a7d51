/*
 * Sets up process-wide services at start: multidex first, then the X5 environment, push
 * registration and crash reporting, then static config and the session token read from
 * preferences. onCreate and the push callback both write the device_token preference, so the
 * stored value is whichever write happens last. A final version check raises the first-launch flag
 * that StartActivity reads to choose the guide or the cover screen.
 */
package com.jalrera.p2b;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.synero.tools.ui.AppConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import java.io.File;

public class JalreRaApplication extends Application{
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed before onCreate so that classes in secondary dex files can be loaded by
		// everything that runs afterwards.
		android.support.multidex.MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.gc();

		try{
			QbSdk.initX5Environment(this,  new QbSdk.PreInitCallback() {
				@Override
				public void onCoreInitFinished() {
				}
				@Override
				public void onViewInitFinished(boolean b) {

				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
//推送初始化
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(mRegisterCallback);
		UserPreferences.getInstance(getApplicationContext()).setStringValue("device_token", mPushAgent.getRegistrationId());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		
		AppConfig.filesPath = getFilesDir().getAbsolutePath()+File.separator;
		AppConfig.debugMode = BuildConfig.debug;
		AppUtils.appVersion = getResources().getString(R.string.app_version);
		UserSession.token=UserPreferences.getInstance(getApplicationContext()).getLoginUserToken();

		try{
			int flag =getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
			// Example: stored 151267 and installed 151268 marks a first launch and saves 151268,
			// so the flag is raised once per upgrade rather than on every start.
			if(flag>UserPreferences.getInstance(getApplicationContext()).getVersionCode()) {
				UserPreferences.getInstance(getApplicationContext()).setFirstLaunch(true);
				UserPreferences.getInstance(getApplicationContext()).setVersionCode(flag);
			}
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * Created by a field initializer, so it already exists when onCreate passes it to enable().
	 */
	public  IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			UserPreferences.getInstance(getApplicationContext()).setStringValue("device_token", registrationId);
		}
	};

}
