/*
 * Reads and writes string values in the private shared preferences file named "settings". Each
 * getInstance call builds a new wrapper, but all wrappers read and write that same file.
 */
package com.renvenix.framework.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

	private final SharedPreferences preferences;

	private PreferencesManager(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static PreferencesManager getInstance(Context context) {
		return new PreferencesManager(context);
	}

	public String get(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void put(String key, String value) {
		// apply writes to disk in the background, so put returns at once; other reads in the same
		// process already see the new value.
		preferences.edit().putString(key, value).apply();
	}
}
