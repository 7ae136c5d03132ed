package com.torretor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class ImageUtils {

	/**
	 * Opens the system crop screen for the picture at uri; the cropped outX x outY bitmap comes back
	 * in the result's "data" extra. The result goes to the fragment if one is given, else to the
	 * activity "context". name titles the crop.
	 */
	public static void cropImage(Fragment fragment, Context context, Uri uri, int outX, int outY,
			int requestCode, String name) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outX);
		intent.putExtra("aspectY", outY);
		intent.putExtra("outputX", outX);
		intent.putExtra("outputY", outY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(Intent.EXTRA_TITLE, name);
		if (fragment != null)
			fragment.startActivityForResult(intent, requestCode);
		else
			((Activity) context).startActivityForResult(intent, requestCode);
	}
}
