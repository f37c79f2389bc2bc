/*
 * Keeps drafts in DBHelper's submission table, one JSON row per key. Saving again under the same
 * key replaces the earlier draft. Rows can be read one at a time, listed all together, counted, or
 * deleted by key or all at once.
 */
package com.cylelia.smartsubmit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Submissions kept offline, as JSON under keys such as "soil_grower_farm_field", until they are
 * submitted or synced.
 */
public class SubmissionDao {

	public static void saveSubmission(String key, String json, Context context) {
		DBHelper.save(DBHelper.SUBMISSION, key, json);
	}

	/**
	 * Returns the kept submission's JSON, or null when there is none.
	 */
	public static String getSubmissionJSON(String key, Context context) {
		return DBHelper.get(DBHelper.SUBMISSION, key);
	}

	/**
	 * Collects every row into a map from key to JSON. An empty table gives an empty map.
	 */
	public static Map<String, String> getSubmissionMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor c = DBHelper.db().query(DBHelper.SUBMISSION, new String[] { "key", "json" },
				null, null, null, null, null);
		try {
			// The cursor is closed in the finally block even when a read fails partway through.
			while (c.moveToNext())
				map.put(c.getString(0), c.getString(1));
		} finally {
			c.close();
		}
		return map;
	}

	public static boolean hasData(Context context) {
		// queryNumEntries counts the rows without loading their JSON.
		return DatabaseUtils.queryNumEntries(DBHelper.db(), DBHelper.SUBMISSION) > 0;
	}

	public static void deleteSubmission(String key, Context context) {
		deleteSubmission(new String[] { key }, context);
	}

	public static void deleteSubmission(String[] keys, Context context) {
		// Each key is bound as a query argument and deleted on its own. A key with no row deletes
		// nothing, and an empty array changes nothing.
		for (String key : keys)
			DBHelper.db().delete(DBHelper.SUBMISSION, "key = ?", new String[] { key });
	}

	/**
	 * Deletes every kept submission.
	 */
	public static void deleteSubmission(Context context) {
		// A null where clause matches every row.
		DBHelper.db().delete(DBHelper.SUBMISSION, null, null);
	}
}
