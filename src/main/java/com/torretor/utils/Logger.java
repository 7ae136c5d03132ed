package com.torretor.utils;

import android.util.Log;

/**
 * The app's log: formats when arguments are given, and takes null messages.
 */
public class Logger {
	private static final String TAG = "Torretor";

	private static String fmt(String msg, Object... args) {
		if (msg == null)
			return "null";
		return args == null || args.length == 0 ? msg : String.format(msg, args);
	}

	public static void v(String msg, Object... args) {
		Log.v(TAG, fmt(msg, args));
	}

	public static void e(String msg) {
		Log.e(TAG, fmt(msg));
	}

	/** Logged at error level: these reports must not stop the calling thread. */
	public static void wtf(String msg, Object... args) {
		Log.e(TAG, fmt(msg, args));
	}
}
