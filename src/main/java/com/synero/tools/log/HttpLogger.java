/*
 * Static helpers that log under the tag "HTTP" through android.util.Log, and only while
 * AppConfig.debug is true. The prefixed variants add markers; debugSuccess("ok") logs "SUCCESS : 『
 * ok 』".
 */
package com.synero.tools.log;

import android.util.Log;

import com.synero.tools.ui.AppConfig;

public class HttpLogger {

    /**
     * Every method here calls data.toString(), so data must be non-null whenever debug logging is
     * on.
     */
    public static void debug (Object data) {
    	
    	if(AppConfig.debug) {
    		 Log.d("HTTP", data.toString());
    	}
       
    }
    
    public static void error (Object data) {
    	if(AppConfig.debug) {
    		Log.e("HTTP", data.toString());
    	}
       
    }
    
    public static void warn(Object data) {
    	if(AppConfig.debug) {
    		Log.w("HTTP", data.toString());
    	}
    }
    
	public static void info(Object data) {
		if(AppConfig.debug) {
			Log.i("HTTP", data.toString());
		}
	}
	
	public static void verbose(Object data) {
		if(AppConfig.debug) {
			Log.v("HTTP", data.toString());
		}
	}
	
	public static void debugSuccess(Object data) {
		if(AppConfig.debug) {
			Log.d("HTTP", "SUCCESS : "+"『 "+data.toString()+" 』");
		}
	}
	
	public static void errorPrefixed(Object data) {
	    if(AppConfig.debug) {
	       Log.e("HTTP", "ERROR : "+"『 "+data.toString()+" 』"); 
        }
       
	}
	
	public static void verbosePrefixed(Object data) {
		if(AppConfig.debug) {
			Log.v("HTTP", "##  : "+data.toString());
		}
	}
	
	public static void infoPrefixed(Object data) {
	    if(AppConfig.debug) {
	        Log.i("HTTP", "$>  : "+data.toString());
	    }
       
	}

}
