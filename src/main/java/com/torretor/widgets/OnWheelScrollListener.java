package com.torretor.widgets;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() or onScrollingFinished() method is called when wheel view is scrolling
 * during scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
