/*
 * Owns one SQLite file with two identical key/JSON tables and shares a single helper instance
 * through static calls. init must run first. db() hands out the writable connection, save upserts
 * a row and get reads its JSON back; the DAO classes wrap these calls, one table each.
 */
package com.cylelia.smartsubmit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: key/JSON tables for the downloaded lists (temp_data) and the
 * submissions kept offline (submission).
 */
public class DBHelper extends SQLiteOpenHelper {
	static final String TEMP_DATA = "temp_data";
	static final String SUBMISSION = "submission";

	private static DBHelper instance;

	public static void init(Context context) {
		instance = new DBHelper(context);
	}

	/**
	 * getWritableDatabase opens the file on first use, running onCreate to make both tables, and
	 * reuses the open connection after that.
	 */
	static SQLiteDatabase db() {
		return instance.getWritableDatabase();
	}

	private DBHelper(Context context) {
		super(context, "smartsubmit.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TEMP_DATA + " (key TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE " + SUBMISSION + " (key TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static void save(String table, String key, String json) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("json", json);
		// CONFLICT_REPLACE removes any row that has the same primary key before inserting, so
		// saving under an existing key overwrites its JSON instead of failing.
		db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns the JSON stored under the key, or null.
	 */
	static String get(String table, String key) {
		Cursor c = db().query(table, new String[] { "json" }, "key = ?", new String[] { key },
				null, null, null);
		try {
			// key is the primary key, so at most one row matches. The finally block closes the
			// cursor even when reading throws.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
