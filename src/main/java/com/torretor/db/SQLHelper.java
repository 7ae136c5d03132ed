/*
 * Opens the app's SQLite database at schema version 1 and creates its two tables when the file is
 * first made: column for the user's column choices and downloads for APK download records.
 */
package com.torretor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the user's columns (table "column") and the APK downloads (table "downloads").
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "torretor.db";
	public static final String TABLE_DOWNLOADS = "downloads";
	private Context mContext;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet; IF NOT EXISTS keeps a
		// repeated run from failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS column (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,"
				+ " orderId INTEGER, selected INTEGER)");
		// Progress is current_bytes out of total_bytes; id is the row key whose value DBProvider
		// appends to the URI it returns from insert.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " download_url TEXT, package_name TEXT, apk_name TEXT, destination_path TEXT,"
				+ " current_bytes INTEGER, total_bytes INTEGER, state INTEGER, start_time INTEGER,"
				+ " completed_time INTEGER, reserve TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
