/*
 * Turns each "[code]" in a text into an inline 18 sp image of the matching drawable, and codes
 * without a drawable stay as plain text.
 */
package com.torretor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji codes "[name]" in a text as the app's drawable "emoji_name", where one exists.
 */
public class FaceConversionUtil {
	/**
	 * Only lowercase letters, digits and underscores match between the brackets, so "[Smile]"
	 * stays as text.
	 */
	private static final Pattern CODE = Pattern.compile("\\[([a-z0-9_]+)\\]");
	private static FaceConversionUtil mInst;

	public static synchronized FaceConversionUtil getInstace() {
		if (mInst == null)
			mInst = new FaceConversionUtil();
		return mInst;
	}

	public SpannableString getExpressionString(Context context, String text) {
		SpannableString ss = new SpannableString(text == null ? "" : text);
		int size = DisplayUtils.sp2px(context, 18);
		Matcher m = CODE.matcher(ss);
		while (m.find()) {
			int id = context.getResources().getIdentifier("emoji_" + m.group(1), "drawable",
					context.getPackageName());
			// getIdentifier returns 0 when no drawable of that name exists, and the code is then
			// left as typed.
			if (id == 0)
				continue;
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
