/*
 * Routes app start. On the first run flagged by isFirstLaunch2 it deletes cached banner files,
 * maps the install channel from manifest metadata to a numeric code and posts it; it then opens
 * the guide or the cover screen and finishes. The waitingPermission field links these steps:
 * sendTunnel sets it on API 23 and above before onCreate tests it, so the screen change moves to
 * the permission callback. A BackgroundService is started first if the gesture lock is enabled.
 */
package com.jalrera.p2b;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.synero.tools.net.HttpManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalrera.p2b.service.BackgroundService;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import io.reactivex.functions.Consumer;

import java.io.File;

public class StartActivity extends Activity {
	/**
	 * True only while a runtime permission answer is pending; openNext is then called from the
	 * callback instead of from onCreate.
	 */
	private boolean waitingPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(UserPreferences.getInstance(getApplicationContext()).isFirstLaunch2()){
			File bannerFileDir = new File(AppUtils.bannerDir);
			if (bannerFileDir.isDirectory()) {
				File[] del=bannerFileDir.listFiles();
				for(File f:del){
					f.delete();
				}
			}
			try {
				// Default code: a channel value that matches none of the strings below, or is
				// null, keeps 20.
				int flag=20;
				ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				String msg=appInfo.metaData.getString("UMENG_CHANNEL");
				if("meizu".equals(msg)){
					flag=9;
				}else if("xiaomi".equals(msg)){
					flag=10;
				}else if("_360".equals(msg)){
					flag=11;
				}else if("baidu".equals(msg)){
					flag=100;
				}else if("wandoujia".equals(msg)){
					flag=12;
				}else if("lenovo".equals(msg)){
					flag=13;
				}else if("eoe".equals(msg)){
					flag=14;
				}else if("leshi".equals(msg)){
					flag=15;
				}else if("huawei".equals(msg)){
					flag=16;
				}else if("sougou".equals(msg)){
					flag=17;
				}else if("tencent".equals(msg)){
					flag=18;
				}else if("_pp".equals(msg)){
					flag=19;
				}else if("official".equals(msg)){
					flag=20;
				}else if("jrtt".equals(msg)){
					flag=7;
				}else if("vivo".equals(msg)){
					flag=21;
				}else if("oppo".equals(msg)){
					flag=22;
				}else if("smartisan".equals(msg)){
					flag=23;
				}else if("anzhi".equals(msg)){
					flag=24;
				}else if("shenma".equals(msg)){
					flag=25;
				}else if("jrtt2".equals(msg)){
					flag=26;
				}else if("ydzx".equals(msg)){
					flag=27;
				}
				sendTunnel(flag);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Cleared after the attempt, even when the package lookup throws, so the channel
			// report is tried on one start only.
			UserPreferences.getInstance(getApplicationContext()).setFirstLaunch2(false);
		}
		// The gesture lock is on: watch for returns from the background.
		if (UserPreferences.getInstance(getApplicationContext()).isGesturePasswordEnabled()) {
			startService(new Intent(this, BackgroundService.class));
		}
		if(!waitingPermission){
			openNext();
		}
	}

	/**
	 * Chooses the guide when the Application has marked a first launch or upgrade, otherwise the
	 * cover screen; finish() means back navigation does not return here.
	 */
	private void openNext(){
		if(UserPreferences.getInstance(getApplicationContext()).isFirstLaunch()) {
			Intent i = new Intent(this, GuideActivity.class);
			startActivity(i);
		}else {
			Intent i=new Intent(this, CoverActivity.class);
			startActivity(i);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	public void sendTunnel(final int flag){
		final HttpManager httpManager=new HttpManager(this);
		httpManager.setUrl(ApiUrls.saveTunnelPage);
		httpManager.setMethod(HttpManager.POST_METHOD);
		httpManager.createParams();
		httpManager.addParam("tunnelCode",flag+"");
		// Below API 23 the permission is granted at install, so the id is read directly and
		// onCreate itself opens the next screen.
		if(Build.VERSION.SDK_INT>=23){
			waitingPermission=true;
			new RxPermissions(this).requestEach(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Permission>() {
				@Override
				public void accept(Permission permission) throws Exception {
					if (permission.granted) {
						TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
						httpManager.addParam("imei", tm.getDeviceId());
					} else if (permission.shouldShowRequestPermissionRationale) {
//                        权限拒绝,下次还会提示
					}
					// The post is sent whether or not the permission was granted; the imei
					// parameter is added only when it was.
					httpManager.doPost();
					openNext();
				}
			});
		}else{
			TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			String imei=tm.getDeviceId();
			httpManager.addParam("imei",imei);
			httpManager.doPost();
		}
	}
}
