/*
 * Wraps the default SharedPreferences of AppContext.context; every setter writes with commit, so
 * the value is on disk when the call returns.
 */
package com.jalrovel.hq.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrovel.hq.AppContext;

/**
 * Static get/set over the app's default SharedPreferences; getters return the given default when
 * the key is absent.
 */
public class PreferencesUtil {

	/**
	 * Looked up on every call through AppContext.context, which is null until the application's
	 * onCreate has run.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.context);
	}

	public static boolean getPreferenceBooleanData(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void setPreferenceBooleanData(String key, boolean value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored
		// here.
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String getPreferenceStringData(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void setPreferenceStringData(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static int getPreferenceIntData(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void setPreferenceIntData(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}
}
