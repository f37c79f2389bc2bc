/*
 * Keeps the app's settings in one private SharedPreferences file named smartsubmit, reached only
 * through static calls. init must run before any other method, as SmartSubmitApplication.onCreate
 * does, because every method reads the field it sets.
 */
package com.cylelia.smartsubmit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the remembered login and the signed-in user.
 */
public class Preferences {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("smartsubmit", Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when the key is not set.
	 */
	public static String getString(String key) {
		return preferences.getString(key, "");
	}

	public static boolean getBoolean(String key) {
		// A key that was never stored reads as false.
		return preferences.getBoolean(key, false);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns; the put, get and
		// remove calls share this pattern.
		preferences.edit().putString(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void removeKey(String key) {
		preferences.edit().remove(key).commit();
	}
}
