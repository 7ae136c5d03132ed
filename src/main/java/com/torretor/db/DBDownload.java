/*
 * Reads and writes rows of a content provider's downloads table, turning query results into
 * DownloadInfoBean objects and matching single-row changes by the download_url column. The two
 * query methods request the same ten columns and fill beans through getColumnStr and getColumnInt,
 * which turn any read failure into null or -1. The integer constants are the values kept in the
 * state column, and adjustDownloadDb uses them to move unfinished rows to DOWNLOAD_PAUSE.
 */
package com.torretor.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.torretor.beans.DownloadInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DBDownload {

	/**
	 * These values are stored in the state column and compared as plain integers in where clauses,
	 * so changing one breaks matching for rows already saved.
	 */
	public static final int DOWNLOADING = 1; // 正在下载
	public static final int TO_DOWNLOAD = 2;
	public static final int DOWNLOADED = 3;
	public static final int DOWNLOAD_PAUSE = 4;
	public static final int DOWNLOAD_ERROR = 5; 
	
	/**
	 * Returns every row whose state is DOWNLOADING, earliest start_time first; the list is empty,
	 * never null, when nothing matches or the provider returns no cursor.
	 */
	public static List<DownloadInfoBean> queryDownloadings(ContentResolver resolver) {
		List<DownloadInfoBean> downloadInfoBeanList = new ArrayList<DownloadInfoBean>();
		Cursor cursor = resolver.query(DBProvider.DOWNLOADS_URI,
				new String[]{"id", "download_url", "package_name", "apk_name", "destination_path", "current_bytes",
				"total_bytes", "state", "start_time", "completed_time"},
				"state" + "=" + DOWNLOADING, null,
				"start_time" + " asc");
		if(cursor != null){
			if(cursor.moveToFirst()){
				DownloadInfoBean info ;
				do {
					info = new DownloadInfoBean();
					info.id 			= getColumnInt(cursor, "id") ;
					info.url 			= getColumnStr(cursor, "download_url") ;
					info.pkgName 		= getColumnStr(cursor, "package_name") ;
					info.apkName 		= getColumnStr(cursor, "apk_name") ;
					info.savePath 		= getColumnStr(cursor, "destination_path") ;
					info.currentBytes 	= getColumnInt(cursor, "current_bytes") ;
					info.totalBytes 	= getColumnInt(cursor, "total_bytes") ;
					info.state 			= getColumnInt(cursor, "state") ;
					info.startTime 		= getColumnInt(cursor, "start_time") ;
					info.completeTime 	= getColumnInt(cursor, "completed_time") ;
					downloadInfoBeanList.add(info) ;
				} while (cursor.moveToNext());
			}
			// The cursor is closed once reading ends, including when moveToFirst found no rows.
			cursor.close();
		}
		return downloadInfoBeanList;
	}
	/**
	 * Reads only the first row for the URL in start_time order, so if several rows share a URL the
	 * earliest one wins; returns null when there is no row or no cursor.
	 */
	public static DownloadInfoBean queryDownloadInfo(ContentResolver resolver, String url) {
		DownloadInfoBean info = null ;
		// The URL is bound as a selection argument; String.valueOf turns a null url into the text
		// "null", which then matches only a row storing that text.
		Cursor cursor = resolver.query(DBProvider.DOWNLOADS_URI,
				new String[]{"id", "download_url", "package_name", "apk_name", "destination_path", "current_bytes",
				"total_bytes", "state", "start_time", "completed_time"},
				"download_url" + "=?", new String[]{ String.valueOf(url) },
				"start_time" + " asc");
		if(cursor != null){
			if(cursor.moveToFirst()){
				info = new DownloadInfoBean();
				info.id 			= getColumnInt(cursor, "id") ;
				info.url 			= getColumnStr(cursor, "download_url") ;
				info.pkgName 		= getColumnStr(cursor, "package_name") ;
				info.apkName 		= getColumnStr(cursor, "apk_name") ;
				info.savePath 		= getColumnStr(cursor, "destination_path") ;
				info.currentBytes 	= getColumnInt(cursor, "current_bytes") ;
				info.totalBytes 	= getColumnInt(cursor, "total_bytes") ;
				info.state 			= getColumnInt(cursor, "state") ;
				info.startTime 		= getColumnInt(cursor, "start_time") ;
				info.completeTime 	= getColumnInt(cursor, "completed_time") ;
			}
			cursor.close();
		}
		return info;
	}
	
	/**
	 * Updates every row with this URL and returns how many changed, so 0 means no row was found.
	 */
	public static int updateDownload(ContentResolver resolver, ContentValues values, String url){
		return resolver.update(DBProvider.DOWNLOADS_URI, 
				values, "download_url" + "=?", new String[]{ String.valueOf(url) });
	}
	
	/**
	 * Inserts without checking for an existing row with the same URL, and the returned row URI is
	 * discarded.
	 */
	public static void insertDownload(ContentResolver resolver, ContentValues values) {
		resolver.insert(DBProvider.DOWNLOADS_URI, values);
	}
	
	/**
	 * Deletes every row stored under this URL.
	 */
	public static void deleteDownload(ContentResolver resolver, String url) {
		resolver.delete(DBProvider.DOWNLOADS_URI, "download_url" + "=?", new String[]{ String.valueOf(url) });
	}
	
	/**
	 * Any exception while locating or reading the column yields null instead of propagating.
	 */
	private static String getColumnStr(Cursor cursor, String name) {
		try {
			return cursor.getString(cursor.getColumnIndex(name));
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * A failed read yields -1, which callers cannot tell apart from a stored -1.
	 */
	private static int getColumnInt(Cursor cursor, String name) {
		try {
			return cursor.getInt(cursor.getColumnIndex(name));
		} catch (Exception e) {
			return -1;
		}
	}
	
	/** 
	 * if the download is not finished as the state of DOWNLOADING or TO_DOWNLOAD,
	 * the state will be set as DOWNLOAD_PAUSE
	 */
	public static void adjustDownloadDb(ContentResolver resolver) {
		// Rows that are DOWNLOADED, DOWNLOAD_PAUSE or DOWNLOAD_ERROR are left as they are; only
		// DOWNLOADING and TO_DOWNLOAD rows change.
		ContentValues contentValues = new ContentValues();
		contentValues.put("state", DOWNLOAD_PAUSE);
		resolver.update(DBProvider.DOWNLOADS_URI, contentValues, 
				"state" + "=" + DOWNLOADING + " OR " 
				+ "state" + "=" + TO_DOWNLOAD, null);
	}
}
