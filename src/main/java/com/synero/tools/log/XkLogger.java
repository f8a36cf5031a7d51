/*
 * Static helpers that log under the tag "xk" through android.util.Log and do nothing unless
 * AppConfig.debug is true. The prefixed variants add markers such as "ERROR : 『 … 』" or "$>  : ".
 */
package com.synero.tools.log;

import android.util.Log;

import com.synero.tools.ui.AppConfig;

public class XkLogger {
    private static final String HTTP_CLIENT_TAG = "xk";

    /**
     * The plain methods use String.valueOf, so null data logs "null"; verbosePrefixed and
     * infoPrefixed concatenate and give the same result.
     */
    public static void debug(Object data) {

    	if (AppConfig.debug) {
    		Log.d(HTTP_CLIENT_TAG, String.valueOf(data));
    	}

    }
    
    public static void error(Object data) {
    	if (AppConfig.debug) {
    		Log.e(HTTP_CLIENT_TAG, String.valueOf(data));
    	}

    }

    public static void warn(Object data) {
    	if (AppConfig.debug) {
    		Log.w(HTTP_CLIENT_TAG, String.valueOf(data));
    	}
    }

    public static void info(Object data) {
    	if (AppConfig.debug) {
    		Log.i(HTTP_CLIENT_TAG, String.valueOf(data));
    	}
    }

    public static void verbose(Object data) {
    	if (AppConfig.debug) {
    		Log.v(HTTP_CLIENT_TAG, String.valueOf(data));
    	}
    }

    /**
     * Calls data.toString(), so null data throws NullPointerException when debug is on;
     * errorPrefixed does the same.
     */
    public static void debugSuccess(Object data) {
    	if (AppConfig.debug) {
    		Log.d(HTTP_CLIENT_TAG, "SUCCESS : " + "『 " + data.toString() + " 』");
    	}
    }

    public static void errorPrefixed(Object data) {
        if (AppConfig.debug) {
            Log.e(HTTP_CLIENT_TAG, "ERROR : " + "『 " + data.toString() + " 』");
        }

    }

    public static void verbosePrefixed(Object data) {
    	if (AppConfig.debug) {
    		Log.v(HTTP_CLIENT_TAG, "##  : " + data);
    	}
    }

    public static void infoPrefixed(Object data) {
        if (AppConfig.debug) {
            Log.i(HTTP_CLIENT_TAG, "$>  : " + data);
        }

    }
}
