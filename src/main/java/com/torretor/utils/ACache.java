/*
 * Stores strings as files in an ACache folder under the app's cache directory, one file per key
 * named by the key's MD5 hex. put writes the UTF-8 bytes and getAsString reads them back; both log
 * and swallow errors, and a failed read returns null.
 */
package com.torretor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A small disk cache of texts by key, in the app's cache directory (cleared with the cache).
 */
public class ACache {
	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * Hashing gives every key a fixed-length name that is usable as a file name.
	 */
	private File file(String key) {
		return new File(mDir, MD5Util.string2MD5(key));
	}

	public synchronized void put(String key, String value) {
		// The folder may not exist yet, since get only builds the path.
		mDir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Logger.v(e.getMessage());
		}
	}

	/** The text put under key, or null. */
	public synchronized String getAsString(String key) {
		File f = file(key);
		if (!f.exists())
			return null;
		try {
			byte[] data = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int n = 0;
			// read may return fewer bytes than asked, so it loops until the file length is reached
			// or the stream ends early, and only the n bytes read are decoded.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			in.close();
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			Logger.v(e.getMessage());
			return null;
		}
	}
}
