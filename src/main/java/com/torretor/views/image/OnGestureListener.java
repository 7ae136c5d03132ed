package com.torretor.views.image;

/**
 * Interface definition for a callback used the "detect" if a touch is a drag,
 * a scale or a fling action.
 * 
 */
public interface OnGestureListener {
	void onDrag(float dx,float dy);
	/**
	 * Carries where the fling started and its velocity on each axis.
	 */
	void onFling(float startX, float startY, float velocityX, float velocityY);
	/**
	 * scaleFactor is paired with the focus point the scale centres on.
	 */
	void onScale(float scaleFactor, float focusX, float focusY);
}
