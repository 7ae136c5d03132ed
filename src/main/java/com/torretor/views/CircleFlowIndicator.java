/*
 * A custom view that draws a row of dots, one per page, and marks the selected one using either
 * plain colored circles or drawables. The constructor reads the count, radius, drawables, initial
 * selection and side from CircleFlowIndicatorStyle attributes. onMeasure sizes the view from the
 * count and radius. onDraw computes a start x for the row, paints every normal dot, then paints
 * the selected dot over its slot. Each dot occupies a slot 4 × radius wide. The setters only
 * change fields that the next draw reads.
 */
package com.torretor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torretor.R;
import com.torretor.utils.BitmapUtils;

/**
 * Implements an circle that also support custom drawable.
 * 
 */
public class CircleFlowIndicator extends View {

	private final Paint mPaint = new Paint();
	private int mCount;
	private int mSelection;
	private int mRadius;
	private int mSelectedColor;
	private int mNormalColor;
	private Drawable mSelectedDrawable;
	private Drawable mNormalDrawable;
	/**
	 * The side comes from cfSide: 0 centers the row, 1 aligns it left and 2 aligns it right. Any
	 * other value leaves the start x at 0.
	 */
	private int mGravity;
	
	private static final int COUNT = 3;
	private static final int SELECTION = 0;
	private static final int RADIUS = 10;
	private static final int NORMAL_COLOR = 0xff519a83;
	private static final int SELECT_COLOR = 0xff7fc7c5;
	
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);		
		// The radius defaults to 10 px.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicatorStyle);
		mCount = typedArray.getInt(R.styleable.CircleFlowIndicatorStyle_cfCount, COUNT);
		mRadius = typedArray.getDimensionPixelSize(R.styleable.CircleFlowIndicatorStyle_cfRadius, RADIUS);
		mNormalDrawable = typedArray.getDrawable(R.styleable.CircleFlowIndicatorStyle_cfDrawable);
		mSelectedDrawable = typedArray.getDrawable(R.styleable.CircleFlowIndicatorStyle_cfDrawableSelected);
		mSelection = typedArray.getInt(R.styleable.CircleFlowIndicatorStyle_cfPosition, SELECTION);
		mGravity = typedArray.getInt(R.styleable.CircleFlowIndicatorStyle_cfSide, 0);
		mPaint.setAntiAlias(true);
		
		// A null drawable falls back to the default color, and a ColorDrawable is converted to a
		// color so it can use the circle path. Any other drawable leaves mNormalColor at 0,
		// because drawNormal then draws the drawable instead.
		if (mNormalDrawable == null) {
			mNormalColor = NORMAL_COLOR;
		} else if (mNormalDrawable instanceof ColorDrawable) {
			mNormalColor = BitmapUtils.getColor(mNormalDrawable, NORMAL_COLOR);
		}
		
		if (mSelectedDrawable == null) {
			mSelectedColor = SELECT_COLOR;
		} else if (mSelectedDrawable instanceof ColorDrawable) {
			mSelectedColor = BitmapUtils.getColor(mSelectedDrawable, NORMAL_COLOR);
		}
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerX = 0;
		int centerY = getHeight()/2 ;
		if (mGravity == 0) {
			// centerX is the left edge of the first dot, and the row spans (4 × count − 2) ×
			// radius from there. With radius 10, count 3, width 200 and no padding, the row is 100
			// wide, centerX is 50, and the dot centers fall at 60, 100 and 140.
			centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - mRadius * 2 * (2 * mCount - 1)) / 2;
		} else if (mGravity == 1) {
			// Leaves one radius of space between the left padding and the first dot.
			centerX = getPaddingLeft() + mRadius;
		} else if (mGravity == 2) {
			// Puts the row's end, centerX + (4 × count − 2) × radius, one radius inside the right
			// padding.
			centerX = getWidth() - getPaddingRight() - mRadius * 4 * mCount + mRadius;
		}
		// Normal dots are drawn first so the selected dot paints over the normal dot in the same
		// slot.
		drawNormal(canvas, centerX, centerY);
		drawSelected(canvas, centerX, centerY);
	}
	
	public void setNormalColor(int normalColor) {
		// Setting the alpha byte to 0xff makes any given color fully opaque. Clearing the drawable
		// sends drawing down the circle path.
		mNormalColor = 0xff000000 | normalColor;
		mNormalDrawable = null;
		invalidate();
	}
	
	public void setNormalDrawable(Drawable normalDrawable) {
		// A ColorDrawable given here still draws as a circle. It is painted with the current
		// mNormalColor, because a drawable's color is only read in the constructor.
		mNormalDrawable = normalDrawable;
		invalidate();
	}
	
	public void setSelectedColor(int selectedColor) {
		mSelectedColor = 0xff000000 | selectedColor;
		mSelectedDrawable = null;
		invalidate();
	}
	
	public void setSelectedDrawable(Drawable selectedDrawable) {
		mSelectedDrawable = selectedDrawable;
		invalidate();
	}
	
	public void setSelection(int selection) {
		// Wraps the index into the dot range, so with count 3, a selection of 4 becomes 1. mCount
		// must not be 0 here, and a negative selection stays negative.
		mSelection = selection % mCount;
		invalidate();
	}
	
	private void drawNormal(Canvas canvas, int centerX, int centerY) {
		if ((mNormalDrawable == null) || (mNormalDrawable instanceof ColorDrawable)) {
			mPaint.setColor(0xff000000 | mNormalColor);
			for(int i = 0; i < mCount; i++) {
				// Dot i is centered radius × (4i + 1) past centerX, so centers are 4 × radius
				// apart.
				final int x = mRadius * (i * 4 + 1) + centerX;
				canvas.drawCircle(x, centerY, mRadius, mPaint);
			}
		} else {
			for(int i = 0; i < mCount; i++) {
				// The bounds form a 2 × radius square from y = radius/2 to 5 × radius/2. They are
				// fixed relative to the view's top, not to centerY.
				mNormalDrawable.setBounds(mRadius * 4 * i + centerX, mRadius/2, 
						mRadius * 4 * i + centerX + mRadius * 2, mRadius * 5/2);
				mNormalDrawable.draw(canvas);
			}
		}
	}

	private void drawSelected(Canvas canvas, int centerX, int centerY) {
		if (mSelectedDrawable == null || (mSelectedDrawable instanceof ColorDrawable)) {
			mPaint.setColor(0xff000000 | mSelectedColor);
			final int x = mRadius * (mSelection * 4 + 1) + centerX;
			canvas.drawCircle(x, centerY, mRadius, mPaint);
		} else {
			mSelectedDrawable.setBounds(mRadius * 4 * mSelection + centerX, mRadius/2,
					mRadius * 4 * mSelection + centerX + mRadius * 2, mRadius * 5/2);
			mSelectedDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Size needed for the circles plus padding
		int desiredWidth = mRadius * 4 * mCount + getPaddingLeft() + getPaddingRight();
		// The height is three radii: the drawable square plus half a radius above and below. An
		// EXACTLY spec can only enlarge these sizes, and AT_MOST limits are not applied. With
		// radius 10 and count 3, the view asks for 120 × 30 plus padding.
		int desiredHeight = 3 * mRadius + getPaddingTop() + getPaddingBottom();
		
		// Measuring
		if (widthMode == MeasureSpec.EXACTLY) {
			desiredWidth = Math.max(desiredWidth, widthSize);
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			desiredHeight = Math.max(heightSize, desiredHeight);
		}
		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	public void setCount(int count) {
		// Stores the count only. It triggers no redraw or remeasure, and mSelection is not wrapped
		// again.
		mCount = count;
	}
	
	public int getCount() {
		return mCount;
	}
}
