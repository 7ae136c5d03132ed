package com.torretor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the shader image views.
 */
public class RatioImageView extends ImageView {
	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
