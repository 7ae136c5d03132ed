/*
 * Sizes an ImageView from its width: once setRatio stores a positive width-to-height ratio,
 * onMeasure makes the height the offered width divided by it.
 */
package com.torretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width through setRatio(width / height).
 */
public class SmartImageView extends ImageView {
	private float mRatio;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		mRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio of 1.5 with a 300 px width gives a height of 200, and the height spec is not
		// consulted. A ratio of zero or below, which is the default, keeps normal ImageView
		// measuring.
		if (mRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width / mRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
