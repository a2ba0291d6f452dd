/*
 * Wraps android.util.Log under the fixed tag "KITIL" and drops null messages. The debug, info and
 * warn overloads pass through to Log, while both error overloads have empty bodies and log
 * nothing.
 */
package com.zalvitra.KITIL.Utils;

import android.util.Log;

/**
 * Simple Logger class.
 *
 */
public class Logger {
	
	public static final String LOG_TAG = "KITIL";
	
	public static void d(String message, Throwable e) {
		if (message != null) Log.d(LOG_TAG, message, e);
	}
	public static void d(String message) {
		if (message != null) Log.d(LOG_TAG, message);
	}
	public static void i(String message, Throwable e) {
		if (message != null) Log.i(LOG_TAG, message, e);
	}
	public static void i(String message) {
		if (message != null) Log.i(LOG_TAG, message);
	}
	public static void w(String message) {
		if (message != null) Log.w(LOG_TAG, message);
	}

	public static void w(String message, Throwable e) {
		if (message != null) Log.w(LOG_TAG, message, e);
	}

	public static void e(String message, Throwable e) {
	}
	public static void e(String message) {
	}
}
