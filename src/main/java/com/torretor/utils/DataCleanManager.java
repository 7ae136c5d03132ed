/*
 * Measures and empties the app's internal and external cache directories by walking each directory
 * tree recursively, and a missing external cache counts as empty.
 */
package com.torretor.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
		return Formatter.formatFileSize(context, size);
	}

	public static void clearAllCache(Context context) {
		clear(context.getCacheDir());
		clear(context.getExternalCacheDir());
	}

	private static long size(File f) {
		if (f == null || !f.exists())
			return 0;
		if (f.isFile())
			return f.length();
		long size = 0;
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				size += size(c);
		return size;
	}

	private static void clear(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null)
			return;
		for (File c : children) {
			// Children are handled first because File.delete removes a directory only once it is
			// empty, and the two cache root directories themselves are kept.
			clear(c);
			c.delete();
		}
	}
}
