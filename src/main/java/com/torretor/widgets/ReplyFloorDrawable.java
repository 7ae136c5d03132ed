/*
 * Renders a text prefix as a bitmap for use inside a span. getImageSpan builds the expression
 * string with FaceConversionUtil and covers its first length characters with an ImageSpan that
 * draws those characters in the given color at 14sp. Size comes from the paint: the width is the
 * measured text plus 10 px, and the height is descent minus ascent.
 */
package com.torretor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.torretor.utils.DisplayUtils;
import com.torretor.utils.FaceConversionUtil;

public class ReplyFloorDrawable extends BitmapDrawable {
	private Paint mPaint;
	private String mText;
	private Context mContext;
	
	public ReplyFloorDrawable(Context context,String text,int color) {
		mText = text;
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(DisplayUtils.sp2px(context, 14.0F));
		mPaint.setColor(color);
		// The bounds use the intrinsic size, which reads mPaint, so this call must come after the
		// paint is set up.
		setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		// A new bitmap is allocated on every draw call.
		canvas.drawBitmap(mesuBitmap(), new Matrix(), null);
	}
	
	@Override
	public int getIntrinsicWidth() {
		return (int) (mPaint.measureText(mText)+10);
	}
	
	@Override
	public int getIntrinsicHeight() {
		return (int) (mPaint.descent()-mPaint.ascent());
	}
	
	@Override
    public Drawable getCurrent() {
	    return this;
    }

	private Bitmap mesuBitmap() {
		// The bitmap is one descent taller than the intrinsic height, and the baseline sits one
		// descent above its bottom. Example: ascent -13 and descent 4 give an intrinsic height of
		// 17, a bitmap 21 high and a baseline at 17.
		Bitmap bitmap = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight()+(int)mPaint.descent(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(mText, 0, bitmap.getHeight()-mPaint.descent(), mPaint);
		return bitmap;
	}
	
	public static SpannableString getImageSpan(Context context,String str,int color,int length)
	{
		SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(context, str);
		// length must not exceed str.length(), or substring throws; the span then covers the same
		// range of the expression string.
		ReplyFloorDrawable drawable = new ReplyFloorDrawable(context, str.substring(0, length),color);
		ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
