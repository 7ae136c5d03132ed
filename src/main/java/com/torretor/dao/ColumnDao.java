/*
 * Stores column records (name, id, orderId, selected) in the SQLite table "column" through an
 * SQLHelper built from the given Context. addCache, deleteCache, updateCache, viewCache, listCache
 * and getAllColumn each take a database from the helper, do one operation and close it before
 * returning. The write methods swallow exceptions and report success as a boolean. listCache and
 * getAllColumn turn each cursor row into a ColumnBean. clearFeedTable empties the table and then
 * resets its counter in sqlite_sequence.
 */
package com.torretor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torretor.beans.ColumnBean;
import com.torretor.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目的数据库操作类
 *
 */
public class ColumnDao implements ColumnDaoInface {
	
	/**
	 * Created once per DAO; every method gets its database connections from it.
	 */
	private SQLHelper helper = null;
	
	public ColumnDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(ColumnBean obj) {
		
		// flag stays false both when insert returns -1 and when any exception is thrown, because
		// the catch is empty.
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", obj.getColumnName());
			values.put("id", obj.getColumnId());
			values.put("orderId", obj.getOrderId());
			values.put("selected", obj.getSelected());
			Log.d("haha"+"add",obj.getColumnName());
            flag = db.insert("column", null, values)!=-1;
		} catch (Exception e) {
		} finally {
			if(db != null) {
				// Runs in finally, so the database is closed on success and on failure alike.
				db.close();
			}
		}
		return flag;
	}

	@Override
	public boolean deleteCache(String where, String[] whereValue) {
		
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// delete returns the number of removed rows, so a call that matches nothing returns
			// false, the same as an error.
			flag = db.delete("column", where, whereValue) > 0;
		} catch (Exception e) {
		} finally {
			if(db != null) {
				db.close();
			}
		}
		return flag;
	}

	@Override
	public boolean updateCache(ContentValues values, String where,
			String[] whereValue) {
		
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// True only when at least one row was changed; no match and an exception both give
			// false.
			flag = db.update("column", values, where, whereValue)>0;
		} catch (Exception e) {
		} finally {
			if(db != null) {
				db.close();
			}
		}
		
		return flag;
	}

	@Override
	public Map<String, String> viewCache(String where, String[] whereValue) {

		SQLiteDatabase db = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			// Distinct query over all columns with the caller's where clause and arguments.
			Cursor cursor = db.query(true, "column", null, where, whereValue, null, null, null, null);
			int cols_len = cursor.getColumnCount();
			String cols_name = "";
			String cols_values = "";
			// The map is keyed by column name, so when several rows match, later rows overwrite
			// earlier ones; e.g. names "A" then "B" leave name→"B".
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					cols_name = cursor.getColumnName(i);
					cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
					// SQL NULL values are stored as "" so callers never get a null from the map.
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if(db != null) {
				db.close();
			}
		}
		// Empty when nothing matches or when the query failed.
		return map;
	}

	@Override
	public List<ColumnBean> listCache(String selection, String[] selectionArgs) {
		
		ArrayList<ColumnBean> ret = new ArrayList<ColumnBean>();

		SQLiteDatabase db = helper.getWritableDatabase();
		// Rows come back sorted by orderId ascending.
		Cursor cursor = db.query("column", null, selection, selectionArgs, null, null, "orderId");
		
		while (cursor.moveToNext()) {
			Log.d("haha"+"Userposition",cursor.getPosition()+"");
			ColumnBean cb = new ColumnBean();
			// The helper methods return null or -1 instead of throwing when a column cannot be
			// read.
			cb.columnId = getColumnStr(cursor, "id");
			cb.columnName = getColumnStr(cursor, "name");
			cb.orderId = getColumnInt(cursor, "orderId");
			// Read directly rather than through getColumnInt, so a failure here propagates to the
			// caller.
			cb.selected = cursor.getInt(cursor.getColumnIndex("selected"));
			ret.add(cb);
		}
		cursor.close();
		db.close();
		return ret;
	}
	
	public List<ColumnBean> getAllColumn(){
		ArrayList<ColumnBean> ret = new ArrayList<ColumnBean>();

		SQLiteDatabase db = helper.getWritableDatabase();
		// No ORDER BY, so the order of the rows is not defined, unlike listCache.
		Cursor cursor = db.query("column", null, null, null, null, null, null);
		
		while (cursor.moveToNext()) {
			Log.d("haha"+"Allposition",cursor.getPosition()+"");
			ColumnBean cb = new ColumnBean();
			cb.columnId = getColumnStr(cursor, "id");
			cb.columnName = getColumnStr(cursor, "name");
			cb.orderId = getColumnInt(cursor, "orderId");
			cb.selected = cursor.getInt(cursor.getColumnIndex("selected"));
			ret.add(cb);
		}
		cursor.close();
		db.close();
		return ret;
	}
	
	/**
	 * getColumnIndex gives -1 for an unknown column, getInt then throws, and the empty catch
	 * leaves the result at -1.
	 */
	private static int getColumnInt(Cursor cursor, String columnName) {
		int res = -1;
		try {
			res = cursor.getInt(cursor.getColumnIndex(columnName));
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Returns null when the column is absent or cannot be read.
	 */
	private static String getColumnStr(Cursor cursor, String columnName) {
		String res = null;
		try {
			res = cursor.getString(cursor.getColumnIndex(columnName));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public void clearFeedTable() {
		String sql = "DELETE FROM column;";
		  SQLiteDatabase db = helper.getWritableDatabase();
		  db.execSQL(sql);
		  // Runs after the delete; if the table uses AUTOINCREMENT, setting seq to 0 makes the
		  // next generated key start again from 1.
		  revertSeq();
	}
	
	private void revertSeq() {
	            String sql = "update sqlite_sequence set seq=0 where name='column'";
	            SQLiteDatabase db = helper.getWritableDatabase();
	            db.execSQL(sql);
	            
	    }

}
