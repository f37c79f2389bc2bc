/*
 * Reads and writes cached server responses as JSON in DBHelper's temp_data table. Saving under a
 * key that already exists replaces the cached copy. A key that was never saved reads back as null.
 */
package com.cylelia.smartsubmit.db;

import android.content.Context;

/**
 * Caches the server's lists under a key, so screens can show them before the server answers.
 */
public class TempDataDao {

	public static void saveJSON(String key, String json, Context context) {
		DBHelper.save(DBHelper.TEMP_DATA, key, json);
	}

	/**
	 * Returns the cached JSON, or null when there is none.
	 */
	public static String getJSON(String key, Context context) {
		return DBHelper.get(DBHelper.TEMP_DATA, key);
	}
}
