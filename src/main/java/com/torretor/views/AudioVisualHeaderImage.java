package com.torretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Header image of the audio/video header layout.
 */
public class AudioVisualHeaderImage extends ImageView {
	public AudioVisualHeaderImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
