package com.torretor.utils;

import android.content.Context;

public class StringAssist {

	/** The app's string resource named key ("" when there is none). */
	public static String getString(Context context, String key) {
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
