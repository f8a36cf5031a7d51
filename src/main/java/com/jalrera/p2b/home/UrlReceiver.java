/*
 * Turns a key broadcast from UrlReceiverActivity into app navigation. onReceive first brings the
 * app forward, either by moving an existing task of this package to the front or by starting
 * StartActivity in a new task. It then hands the key to openTargetActivity, which maps it to a
 * screen, a text broadcast through UserSession, or the store page. Every start uses
 * FLAG_ACTIVITY_NEW_TASK because the context here belongs to a receiver, not an activity.
 */
package com.jalrera.p2b.home;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrera.p2b.R;
import com.jalrera.p2b.StartActivity;
import com.jalrera.p2b.discover.AboutUsActivity;
import com.jalrera.p2b.more.ActivityIndexActivity;
import com.jalrera.p2b.more.SafeActivityNew;
import com.jalrera.p2b.more.UserFeedbackActivity;
import com.jalrera.p2b.more.WeiXinActivity;
import com.jalrera.p2b.my.BankCardManagerActivity;
import com.jalrera.p2b.my.CurrentActivity;
import com.jalrera.p2b.my.MessageActivity;
import com.jalrera.p2b.my.MyBusinessActivity;
import com.jalrera.p2b.my.MyCalendar;
import com.jalrera.p2b.my.MyWelfareActivity;
import com.jalrera.p2b.my.NoticeActivity;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.SignActivity2;
import com.jalrera.p2b.my.WithdrawActivity;
import com.jalrera.p2b.my.YaoYiYaoActivityNew;
import com.jalrera.p2b.my.bond.MyBondIndexActivity;
import com.jalrera.p2b.tools.UserSession;
import com.jalrera.p2b.user.InviteFriendActivity;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.user.MyCommissionActivity;
import com.jalrera.p2b.user.RegisterUserActivity;

import java.util.List;

public class UrlReceiver extends BroadcastReceiver {
	/**
	 * Last key read from an incoming intent; it is overwritten on every onReceive and is 0 when
	 * the extra is absent, which openTargetActivity treats as no target.
	 */
	private int KEY = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		System.out.println("UrlReceiver");
		KEY = intent.getIntExtra("KEY", 0);
		// Only the action sent by UrlReceiverActivity triggers navigation; for any other action
		// the key is still stored but nothing opens.
		if (action.equals("com.jalrera.p2b.url")) {
			int flag = 1;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Inspects at most 100 running tasks; flag stays 1 unless one of them belongs to this
			// app.
			List<RunningTaskInfo> listt = am.getRunningTasks(100);
			// 应用已在运行时, 把它的任务切到前台
			for (RunningTaskInfo info : listt) {
				// A task topped by UrlReceiverActivity does not count, because that activity calls
				// finish() as soon as it has forwarded the key.
				if (info.topActivity.getPackageName().equals(context.getPackageName())
						&& !info.topActivity.getClassName().equals("com.jalrera.p2b.home.UrlReceiverActivity")) {
					System.out.println(info.id + "   打开  > " + info.topActivity.getPackageName()
							+ "  :  " + info.topActivity.getClassName());

					am.moveTaskToFront(info.id, 0);
					flag = 0;
					break;
				}
			}
			// No task of this app was found, so the app is launched from StartActivity; SINGLE_TOP
			// avoids a second copy if StartActivity is already on top of the task.
			if (flag != 0) {
				Intent i = new Intent(context, StartActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(i);
			}
			// Runs in both cases, so the target screen opens after the app task is raised or
			// launched; with key 0 only that first step happens.
			openTargetActivity(KEY, context);
		}
	}
	// 根据 key 打开对应的页面
	public void openTargetActivity(int key,	Context context) {
		// Several keys share a target: 2, 3, 9 and 23 all open MyWelfareActivity, and 25 and 33
		// both open AboutUsActivity. Keys with no case, such as 19, 24 or anything above 41, fall
		// to default and do nothing.
		switch (key) {
		case 1:
			context.startActivity(new Intent(context, SignActivity2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 2:
		case 3:
			context.startActivity(new Intent(context, MyWelfareActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 4:
			context.startActivity(new Intent(context, YaoYiYaoActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 5:
			context.startActivity(new Intent(context, MyBusinessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 6:
			context.startActivity(new Intent(context, BankCardManagerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 7:
			context.startActivity(new Intent(context, MessageActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 8:
			context.startActivity(new Intent(context, ActivityIndexActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 9:
			context.startActivity(new Intent(context, MyWelfareActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 10:
			context.startActivity(new Intent(context, InviteFriendActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 11:
			context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 12:
			context.startActivity(new Intent(context, RegisterUserActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 13:
			// Keys 13, 14, 15 and 26 open no screen here; they only send a text broadcast through
			// UserSession with a code and a text argument, and what follows depends on whoever
			// receives it.
			UserSession.sendTextBroadcast(context, 1, "zhaizhuan");
			break;
		case 14:
			UserSession.sendTextBroadcast(context, 1, "dingqi");
			break;
		case 15:
			UserSession.sendTextBroadcast(context, 3, "");
			break;
		case 16:
			context.startActivity(new Intent(context, PayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 17:
			context.startActivity(new Intent(context, WithdrawActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 18:
			context.startActivity(new Intent(context, SafeActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 20:
			context.startActivity(new Intent(context, CurrentActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 21:
			context.startActivity(new Intent(context, MyCalendar.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 22:
			context.startActivity(new Intent(context, MyBondIndexActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 23:
			context.startActivity(new Intent(context, MyWelfareActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 25:
			context.startActivity(new Intent(context, AboutUsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 26:
			UserSession.sendTextBroadcast(context, 2, "");
			break;
		case 28:
			context.startActivity(new Intent(context, NoticeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 29:
			// The NAME extra carries the APP_WeiXin_FW string resource, resolved in the current
			// locale when the key arrives.
			context.startActivity(new Intent(context, WeiXinActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("NAME", context.getResources().getString(R.string.APP_WeiXin_FW)));
			break;
		case 31:
			context.startActivity(new Intent(context, UserFeedbackActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 32:
			// Builds a market details URI for this app's own package and opens it with an implicit
			// ACTION_VIEW intent, so the system picks the handling app.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case 33:
			context.startActivity(new Intent(context, AboutUsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 41:
			context.startActivity(new Intent(context, MyCommissionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		default:
			break;
		}
	}

}
