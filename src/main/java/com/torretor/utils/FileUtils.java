package com.torretor.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

	/**
	 * The file "name" in the app's external directory of the given type (internal files when there is
	 * none). It is created when missing and never truncated, so a later call finds what was written.
	 * Null when it cannot be created.
	 */
	public static File createFile(Context context, String type, String name) {
		File dir = context.getExternalFilesDir(type);
		if (dir == null)
			dir = new File(context.getFilesDir(), type);
		File file = new File(dir, name);
		try {
			dir.mkdirs();
			file.createNewFile();
			return file;
		} catch (Exception e) {
			Logger.v(e.getMessage());
			return null;
		}
	}
}
