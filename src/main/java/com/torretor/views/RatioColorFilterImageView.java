/*
 * An ImageView that can size its height from its width by a ratio and dims itself while pressed.
 */
package com.torretor.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height is width * mRatio_y / mRatio_x (when both are set), darkened while pressed.
 */
public class RatioColorFilterImageView extends ImageView {
	protected int mRatio_x;
	/**
	 * Set by subclasses, and a value of zero or below in either field leaves normal measuring.
	 */
	protected int mRatio_y;

	public RatioColorFilterImageView(Context context) {
		super(context);
	}

	public RatioColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio_x > 0 && mRatio_y > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The height spec is ignored: width 300 with ratio 4:3 gives 225, with integer
			// division truncating.
			setMeasuredDimension(width, width * mRatio_y / mRatio_x);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed())
			setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		else
			clearColorFilter();
	}
}
