/*
 * Circular variant of ShaderImageView. initShape supplies an OvalShape, and onDraw paints the
 * background circle, then the border ring, then the shape drawable, each only when its width or
 * drawable is set.
 */
package com.torretor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

/**
* @ClassName: CircleShaderImageView 
* @Description: 圆形ImageView
*/
public class CircleShaderImageView extends ShaderImageView
{

	public CircleShaderImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected void initShape()
	{
		mShape = new OvalShape();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
	    if(mBgWidth>0)
	    {
	        // The radius comes from the width alone, so on a non-square view the circle is sized
	        // by the width.
	        canvas.drawCircle(getWidth()/2, getHeight()/2, (getWidth()/2)-1, mbgPaint);
	    }
	    if(mBorderWidth>0)
	    {
	        canvas.drawCircle(getWidth()/2,getHeight()/2, (getWidth()/2)-mBorderWidth, mBorderPaint);
	    }
	    if(null!=mShapeDrawable)
        {
            mShapeDrawable.draw(canvas);
        }
		
	}
	
}
