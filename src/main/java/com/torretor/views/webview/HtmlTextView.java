/*
 * Shows HTML in a TextView with clickable links and acts as its own image getter. Each picture
 * starts as an empty placeholder. When the image loader delivers the bitmap, the placeholder is
 * filled, shrunk to fit the text's inner width, and the text is laid out again.
 */
package com.torretor.views.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * TextView showing an HTML text; its pictures are loaded from their URLs and fitted to the width.
 */
public class HtmlTextView extends TextView implements Html.ImageGetter {

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** useLocalDrawables: the only caller passes false; pictures always come from their URLs. */
	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		// Null HTML is shown as empty text.
		setText(Html.fromHtml(html == null ? "" : html, this, null));
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public Drawable getDrawable(String source) {
		// The span keeps this same holder, so filling it later changes the picture already placed
		// in the text.
		final LevelListDrawable holder = new LevelListDrawable();
		// With zero bounds, the picture takes no space until it loads. If the loader was never
		// initialised, it stays that way.
		holder.setBounds(0, 0, 0, 0);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String uri, View view, Bitmap bm) {
					if (bm == null)
						return;
					int max = getWidth() - getPaddingLeft() - getPaddingRight();
					int w = bm.getWidth(), h = bm.getHeight();
					// An 800×600 bitmap in a 400 px inner width becomes 400×300. Narrower bitmaps
					// keep their size, and so does every bitmap while the view is unmeasured (max
					// 0).
					if (max > 0 && w > max) {
						h = h * max / w;
						w = max;
					}
					holder.addLevel(1, 1, new BitmapDrawable(getResources(), bm));
					holder.setLevel(1);
					holder.setBounds(0, 0, w, h);
					// Setting the same text again makes the TextView lay out anew with the
					// holder's new bounds.
					setText(getText());
				}
			});
		}
		return holder;
	}
}
