/*
 * Only logException produces output, printing the stack trace and a warning under the given tag.
 * The other three methods have empty bodies, so calls to them do nothing.
 */
package com.melvotia.plugin.util;

import android.util.Log;

public abstract class Logger {
    private static boolean debug = false;
    private static String TAG = "HFT_Exception";
    
    public static void logDebug(String tag, String message) {
    }
    
	public static void logMessage(String message) {
	}

	public static void logInfo(String tag, String message) {
	}
	
	public static void logException(String tag, Exception e) {
		e.printStackTrace();
		Log.w(tag, "ex: " + e.toString());
	}
}
