package com.torretor.views.image;

import android.view.MotionEvent;

/**
 * Interface definition for a callback used the "detect" if a touch is a drag,
 * a scale or a fling action.
 * 
 */
public interface GestureDetector {

    /**
     * Every touch event for the view should be fed here so gestures can be tracked.
     */
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    /**
     * The listener receives the drag, fling and scale callbacks detected from events passed to
     * onTouchEvent.
     */
    void setOnGestureListener(OnGestureListener listener);
}
