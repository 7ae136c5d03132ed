/*
 * Shows short or long toasts from a string or from a string resource id.
 */
package com.torretor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/** For callers off the main thread: the toast is shown through the handler. */
	public static void popupToast(Handler handler, final Activity activity, final int resId, final int duration) {
		// The toast is built inside the runnable, so it is created on the handler's thread, which
		// should be a looper thread such as the main one.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, resId, duration).show();
			}
		});
	}
}
