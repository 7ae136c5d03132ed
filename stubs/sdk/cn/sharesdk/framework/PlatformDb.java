package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for ShareSDK's per-platform account store, kept in prefs: the open id stays the same
 * on this device, the token lasts until removeAccount.
 */
public class PlatformDb {
	private final String mName;

	PlatformDb(String name) {
		mName = name;
	}

	private SharedPreferences prefs() {
		return ShareSDK.sContext.getSharedPreferences("sharesdk_" + mName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs().getString("userId", "");
	}

	public String getToken() {
		return prefs().getString("token", "");
	}

	void authorize() {
		SharedPreferences.Editor e = prefs().edit();
		if (getUserId().length() == 0)
			e.putString("userId", newId());
		if (getToken().length() == 0)
			e.putString("token", newId());
		e.commit();
	}

	void removeToken() {
		prefs().edit().remove("token").commit();
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
