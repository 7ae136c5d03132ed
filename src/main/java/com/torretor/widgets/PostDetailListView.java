/*
 * ListView whose scrolling can be turned off. While disabled it does not intercept touches and its
 * bottom padding is zero; enabling it again restores the saved padding.
 */
package com.torretor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PostDetailListView extends ListView
{
	private int mBottomHeight;
	private boolean mScrollable = true;

	public PostDetailListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Disabling saves the bottom padding and zeroes it, and enabling restores it. Setting the
	 * current state again changes nothing.
	 */
	public void setScrollable(boolean scrollable)
	{
		if (mScrollable == scrollable)
			return;
		mScrollable = scrollable;
		if(mScrollable)
		{
			reSetPaddingBottom();
		}
		else
		{
			storePaddingBottom();
		}
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When disabled, returning false means the list never takes a gesture away from its
        // children to scroll.
        return mScrollable?super.onInterceptTouchEvent(ev):false;
    }
	
	/**
	 * The saved value starts at 0. setScrollable pairs this call with reSetPaddingBottom, which
	 * restores whatever was last saved.
	 */
	public void storePaddingBottom()
	{
		mBottomHeight = getPaddingBottom();
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
	}
	
	public void reSetPaddingBottom()
	{
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mBottomHeight);
	}
}
