package com.torretor.utils;

import android.app.Application;
import android.provider.Settings;

public class ReflectionUtils {

	/** ANDROID_ID read through the running application, found by reflection; "" if unknown. */
	public static String getAndroidID() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
