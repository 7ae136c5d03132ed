/*
 * Draws a notice marker from the noticeSrc attribute. A ColorDrawable becomes an anti-aliased
 * filled circle, and any other drawable is stretched to the view bounds. Without the attribute
 * nothing is drawn.
 */
package com.torretor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torretor.R;
import com.torretor.utils.BitmapUtils;

public class NoticeView extends View {

	private Drawable mNoticeSrc;
	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.NoticeView);
		// Read before the array is recycled.
		mNoticeSrc = typedArray.getDrawable(R.styleable.NoticeView_noticeSrc);
		typedArray.recycle();
	}
	
	/**
	 * Overrides draw without calling super, so the framework's background and onDraw passes do not
	 * run and only the marker appears.
	 */
	@Override
    public void draw(Canvas canvas)
    {
	    if(null!=mNoticeSrc)
	    {
	        if(mNoticeSrc instanceof ColorDrawable)
	        {
	            // Color.RED is the default handed to BitmapUtils.getColor.
	            int color = BitmapUtils.getColor(mNoticeSrc, Color.RED);
	            Paint paint = new Paint();
	            paint.setColor(color);
	            paint.setAntiAlias(true);
	            // The radius is half the width, so the circle fills the width of a square view.
	            canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
	        }
	        else
	        {
	            mNoticeSrc.setBounds(0, 0, getWidth(), getHeight());
	            mNoticeSrc.draw(canvas);
	        }
	    }
    }
}
