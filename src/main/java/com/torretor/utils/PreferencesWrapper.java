/*
 * Wraps the default SharedPreferences. Getters read saved values, and plain setters share one
 * editor that is created on first use. commit writes all pending changes and drops the editor, so
 * the next setter starts a fresh one.
 */
package com.torretor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings file. Setters collect changes until commit(); the *AndCommit setters save at once.
 */
public class PreferencesWrapper {
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;

	public PreferencesWrapper(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private SharedPreferences.Editor edit() {
		// One editor collects every change until commit.
		if (mEditor == null)
			mEditor = mPrefs.edit();
		return mEditor;
	}

	/**
	 * Changes not yet committed are not seen here, so the getters return the saved value.
	 */
	public boolean getBooleanValue(String key, boolean def) {
		return mPrefs.getBoolean(key, def);
	}

	public void setBooleanValue(String key, boolean value) {
		edit().putBoolean(key, value);
	}

	public void setBooleanValueAndCommit(String key, boolean value) {
		setBooleanValue(key, value);
		commit();
	}

	public String getStringValue(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public void setStringValue(String key, String value) {
		edit().putString(key, value);
	}

	public void setStringValueAndCommit(String key, String value) {
		setStringValue(key, value);
		commit();
	}

	public int getIntValue(String key, int def) {
		return mPrefs.getInt(key, def);
	}

	public void setIntValue(String key, int value) {
		edit().putInt(key, value);
	}

	public void commit() {
		if (mEditor != null) {
			// commit writes synchronously on the calling thread.
			mEditor.commit();
			mEditor = null;
		}
	}
}
