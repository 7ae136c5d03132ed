package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.proguard.y;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push agent. There is no push service here: it keeps the app-start count,
 * the push switch, the quiet hours and the aliases (type to alias, as JSON) in prefs.
 */
public class PushAgent {
	private final SharedPreferences mPrefs;

	private PushAgent(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		mPrefs.edit().putInt("app_starts", mPrefs.getInt("app_starts", 0) + 1).apply();
	}

	public void enable() {
		mPrefs.edit().putBoolean("enabled", true).apply();
	}

	public void disable() {
		mPrefs.edit().putBoolean("enabled", false).apply();
	}

	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
		mPrefs.edit().putString("no_disturb", startHour + ":" + startMinute + "-" + endHour + ":" + endMinute).apply();
	}

	public synchronized boolean addAlias(String alias, String type) throws y.e, JSONException {
		JSONObject aliases = aliases(alias, type);
		aliases.put(type, alias);
		mPrefs.edit().putString("aliases", aliases.toString()).apply();
		return true;
	}

	public synchronized boolean removeAlias(String alias, String type) throws y.e, JSONException {
		JSONObject aliases = aliases(alias, type);
		if (!alias.equals(aliases.optString(type)))
			return false;
		aliases.remove(type);
		mPrefs.edit().putString("aliases", aliases.toString()).apply();
		return true;
	}

	private JSONObject aliases(String alias, String type) throws y.e, JSONException {
		if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type))
			throw new y.e("alias and type must not be empty");
		return new JSONObject(mPrefs.getString("aliases", "{}"));
	}
}
