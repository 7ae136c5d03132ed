/*
 * Helpers for pictures: shrinking a picture file to JPEG bytes, reading a drawable's color and
 * choosing a bitmap config, plus static lists shared app-wide for reply pictures being picked.
 */
package com.torretor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
	private static final int MAX_SIDE = 800;

	/** Reply pictures being picked: their paths, their bitmaps and a count. */
	public static List<String> replyPaths = new ArrayList<String>();
	public static List<Bitmap> replyBitmaps = new ArrayList<Bitmap>();
	public static int replyCount = 0;

	/** The picture at path, scaled down to at most 800 px a side, as JPEG bytes (empty if unreadable). */
	public static byte[] decodeBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until the longer side fits: a 3000x2000 picture goes 3000, 1500, then
		// 750 at sample 4. An unreadable file reports a size of -1, keeps sample 1 and then
		// decodes to null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// Recycled right after compressing, since only the bytes are returned.
		bitmap.recycle();
		return out.toByteArray();
	}

	public static int getColor(Drawable drawable, int def) {
		return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : def;
	}

	public static Bitmap.Config getBitmapConfig(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& ((BitmapDrawable) drawable).getBitmap().getConfig() != null)
			return ((BitmapDrawable) drawable).getBitmap().getConfig();
		// Without a bitmap config to copy, an opaque drawable gets RGB_565, which has no alpha,
		// and any other gets ARGB_8888.
		return drawable.getOpacity() == PixelFormat.OPAQUE ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
	}
}
