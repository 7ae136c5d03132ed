/*
 * Exposes the downloads table of SQLHelper's database through a single content URI. Query, insert,
 * update and delete each first require the URI to equal DOWNLOADS_URI exactly, then pass their
 * selection and values straight to SQLite on that table.
 */
package com.torretor.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Gives DBDownload the downloads table of SQLHelper's database.
 */
public class DBProvider extends ContentProvider {
	public static final String AUTHORITY = "com.torretor.db.DBProvider";
	public static final Uri DOWNLOADS_URI = Uri.parse("content://" + AUTHORITY + "/" + SQLHelper.TABLE_DOWNLOADS);
	private SQLHelper mHelper;

	@Override
	public boolean onCreate() {
		// The helper opens the database file only on the first getReadableDatabase or
		// getWritableDatabase call, so creating the provider stays cheap.
		mHelper = new SQLHelper(getContext());
		return true;
	}

	/**
	 * Exact match only: the item URI that insert returns, such as DOWNLOADS_URI with /5 appended,
	 * is rejected here with IllegalArgumentException.
	 */
	private static void check(Uri uri) {
		if (!DOWNLOADS_URI.equals(uri))
			throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		return mHelper.getReadableDatabase().query(SQLHelper.TABLE_DOWNLOADS, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + SQLHelper.TABLE_DOWNLOADS;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		long id = mHelper.getWritableDatabase().insert(SQLHelper.TABLE_DOWNLOADS, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null result; otherwise the
		// new row id is appended to the URI.
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		check(uri);
		return mHelper.getWritableDatabase().delete(SQLHelper.TABLE_DOWNLOADS, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		check(uri);
		return mHelper.getWritableDatabase().update(SQLHelper.TABLE_DOWNLOADS, values, selection, selectionArgs);
	}
}
