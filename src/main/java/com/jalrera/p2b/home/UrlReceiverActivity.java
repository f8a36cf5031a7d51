/*
 * Reads the numeric key query parameter from a VIEW link, rebroadcasts it for UrlReceiver and
 * finishes at once without showing a layout.
 */
package com.jalrera.p2b.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 接收网页链接中的 key, 以广播转发给 UrlReceiver
 */
public class UrlReceiverActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Send com.jalrera.p2b.url");
	    Intent intent = getIntent();
	    String action = intent.getAction();
	    System.out.println(action);
	    int key = 0;
	    // Only VIEW intents with data are forwarded. A missing or non-numeric key makes parseInt
	    // throw, so the activity finishes without a broadcast; for example ?key=7 sends KEY 7,
	    // which UrlReceiver maps to MessageActivity.
	    if (Intent.ACTION_VIEW.equals(action)) {
	        Uri uri = getIntent().getData();
	        if (uri != null) {
	        	String skey = uri.getQueryParameter("key");
	        	try {
	        		key = Integer.parseInt(skey);
	        	} catch (NumberFormatException e) {
	        		finish();
	        		return;
	        	}
	        	System.out.println("+++++++++++++++++webskey++++++"+skey);
	        	Intent intent2 = new Intent("com.jalrera.p2b.url");
	        	intent2.putExtra("KEY", key);
	        	System.out.println("Send");
	        	sendBroadcast(intent2);
	        }
	    }
	    finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

}
