/*
 * Cover image that picks its aspect ratio from the loaded bitmap just before the superclass
 * measures: 4:5 for portrait bitmaps, 16:9 otherwise, written to the inherited mRatio_x and
 * mRatio_y fields.
 */
package com.torretor.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * 视频封面
 */
public class VideoCoverImageView extends RatioColorFilterImageView {
    public VideoCoverImageView(Context context) {
        super(context);
    }

    public VideoCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Non-bitmap or absent drawables leave the ratio fields as they were.
        if (getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();
            int bitmapWidth = drawable.getBitmap().getWidth();
            int bitmapHeight = drawable.getBitmap().getHeight();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A square bitmap, such as 500 by 500, falls to 16:9.
            if (bitmapHeight > bitmapWidth) {
                mRatio_x = 4;
                mRatio_y = 5;
            } else {
                mRatio_x = 16;
                mRatio_y = 9;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
