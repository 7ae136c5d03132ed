/*
 * Renders a drawable through a bitmap shader clipped to a shape that subclasses supply in
 * initShape. Each image setter stores the drawable and calls initShader. initShader draws the
 * drawable into a bitmap inset by mBgWidth + 1 pixel plus padding on each side, then wraps that
 * bitmap in a BitmapShader and in a ShapeDrawable with matching bounds. Because initShader gives
 * up while the width is 0, onLayout retries through createBitmapShader, but only while no shader
 * exists yet. The border and background paints are built once from styled attributes and updated
 * by setters that invalidate.
 */
package com.torretor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import com.torretor.R;
import com.torretor.utils.BitmapUtils;

public abstract class ShaderImageView extends RatioImageView {

	/**
	 * Opaque black in ARGB, the fallback for both the border and the background colour.
	 */
	private final static int DEFAULT_BORDER_COLOR = 0xff000000;

	protected Shape mShape;

	private Drawable mDrawable;
	protected ShapeDrawable mShapeDrawable;
	private BitmapShader mBitmapShader;

	private int mResId;
	
	/**
	 * the border width of image
	 */
	protected int mBorderWidth = 2;
	
	/**
	 * the color of border
	 */
	private int mBorderColor = DEFAULT_BORDER_COLOR;

	/**
	 * the background width of image
	 */
	protected int mBgWidth = 2;

	/**
	 * the color of background
	 */
	private int mBgColor = DEFAULT_BORDER_COLOR;

	private TileMode mTileMode_X;
	private TileMode mTileMode_Y;
	protected Paint mBorderPaint;
	protected Paint mbgPaint;

	/**
	 * 初始化参数
	 * @param context
	 * @param attrs
	 */
	public ShaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// If an attribute is absent, its width defaults to 0 pixels, which replaces the field
		// initialisers of 2, and its colour defaults to black.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ShaderImageView);
		mBorderColor = typedArray.getColor(R.styleable.ShaderImageView_shaderBorderColor, DEFAULT_BORDER_COLOR);
		mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.ShaderImageView_shaderBorderWidth, 0);

		mBgColor = typedArray.getColor(R.styleable.ShaderImageView_shaderBgColor, DEFAULT_BORDER_COLOR);
		mBgWidth = typedArray.getDimensionPixelSize(R.styleable.ShaderImageView_shaderBgWidth, 0);
		typedArray.recycle();
		// Must run after the attribute reads, because the paints take mBorderColor and mBgColor
		// when they are created.
		init();
	}

	private void init() {
		mTileMode_X = TileMode.MIRROR;
		mTileMode_Y = TileMode.MIRROR;

		mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(mBorderColor);
		// Stroke style makes this paint outline a shape rather than fill it; its stroke width is
		// not set here.
		mBorderPaint.setStyle(Style.STROKE);

		mbgPaint = new Paint();
		mbgPaint.setAntiAlias(true);
		mbgPaint.setColor(mBgColor);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// A null drawable is ignored, and the previous drawable and shader stay in place.
		if(drawable != null) {
			mDrawable = drawable;
			initShader();
			invalidate();
		}
			

	}
	
	@Override
	public Drawable getDrawable() {
		return mDrawable;
	}

	@Override
	public void setImageResource(int resId) {
		// Setting the same id twice skips the reload; setImageBitmap resets mResId to 0, so the
		// same resource can be set again afterwards.
		if (mResId != resId) {
			mResId = resId;
			setImageDrawable(getResources().getDrawable(resId));
		}
	}

	public int getImageResource() {
		return mResId;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		mResId = 0;
		setImageDrawable(new BitmapDrawable(getResources(), bm));
	}

	/**
	 * 设置边框颜色
	 * @param borderColor 颜色值
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor != mBorderColor) {
			mBorderColor = borderColor;
			// Forces full alpha, so 0x80FF0000 is stored as 0xFFFF0000; the check above compares
			// the raw argument with the stored opaque value.
			mBorderColor |= 0xff000000;

			mBorderPaint.setColor(mBorderColor);
			invalidate();
		}
	}

	/**
	 * 设置边框宽度
	 * @param borderWidth 宽度值
	 */
	public void setBorderWidth(int borderWidth) {
		// Only stores the value; mBorderPaint's stroke width is not changed here.
		this.mBorderWidth = borderWidth;
		invalidate();
	}

	/**
	 * set the color of background
	 * 设置背景颜色
	 * @param color 颜色值
	 */
	public void setBgColor(int color) {
		if (mBgColor != color) {
			mBgColor = color;
			// Alpha is forced to 0xff as in setBorderColor.
			mBgColor |= 0xff000000;

			mbgPaint.setColor(mBgColor);
			invalidate();
		}
	}

	/**
	 * set the width of background
	 * 设置背景宽度
	 * @param width 宽度值
	 */
	public void setBgWidth(int width) {
		this.mBgWidth = width;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view has its real size only after layout, which initShader needs.
		createBitmapShader();
	}

	private void createBitmapShader() {
		// Once a shader exists, later layouts keep it even if the size changes; in the layout
		// editor no shader is built.
		if(mBitmapShader != null || isInEditMode())
			return;
		if(mDrawable != null) {
			initShader();
		}
	}
	
	private void initShader() {
		// Before layout the width is 0, so mBitmapShader stays null and createBitmapShader retries
		// on the next layout.
		if(getWidth() == 0)
			return;
		
		// Each side loses mBgWidth plus 1 pixel and its padding: width 100, mBgWidth 5 and no padding
		// give 100 - 2 - 10 = 88. A result of 0 or less makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(getWidth() - 2 - mBgWidth * 2 - getPaddingLeft() - getPaddingRight(),
				getHeight() - 2 - mBgWidth * 2 - getPaddingTop() - getPaddingBottom(), BitmapUtils.getBitmapConfig(mDrawable));
		Canvas canvas = new Canvas(bitmap);
		// The drawable is drawn stretched to the full bitmap size.
		mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		mDrawable.draw(canvas);

		mBitmapShader = new BitmapShader(bitmap, mTileMode_X, mTileMode_Y);
		// The subclass must assign mShape here, before the ShapeDrawable is built from it.
		initShape();
		mShapeDrawable = new ShapeDrawable(mShape);
		mShapeDrawable.getPaint().setShader(mBitmapShader);
		// Uses the same insets as the bitmap: width 100, mBgWidth 5 and no padding give left 6 and
		// right 94, which is the 88-pixel width of the bitmap.
		mShapeDrawable.setBounds(mBgWidth + 1 + getPaddingLeft(), mBgWidth + 1 + getPaddingTop(),
				getWidth() - 1 - mBgWidth - getPaddingRight(),
				getHeight() - 1 - mBgWidth - getPaddingBottom());
	}

	/**
	 * set the tile mode of image  X
	 * @param tile
	 */
	public void setTileMode_X(TileMode tile) {
		// Tile modes are only read in initShader, so they apply from the next shader build onward.
		this.mTileMode_X = tile;
		invalidate();
	}

	/**
	 * set the tile mode of image   Y
	 * @param tile
	 */
	public void setTileMode_Y(TileMode tile) {
		this.mTileMode_Y = tile;
		invalidate();
	}

	/**
	 * set the tile mode of image  XY
	 * @param tileX
	 * @param tileY
	 */
	public void setTileMode_XY(TileMode tileX, TileMode tileY) {
		this.mTileMode_X = tileX;
		this.mTileMode_Y = tileY;
		invalidate();
	}

	/**
	 * Called on every shader build; an implementation sets mShape to the clip outline.
	 */
	protected abstract void initShape();

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is stretched over the whole view.
		if(getBackground() != null) {
			getBackground().setBounds(0, 0, getWidth(), getHeight());
			getBackground().draw(canvas);
		}
	}
}
