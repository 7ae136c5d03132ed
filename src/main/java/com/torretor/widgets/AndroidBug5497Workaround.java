/*
 * Keeps the activity's content view sized to the visible part of the window. A global-layout
 * listener on the first child of android.R.id.content measures the visible display frame on each
 * layout pass and rewrites that child's layout height. assistActivity is the only entry point, and
 * the listener it registers keeps the instance alive.
 */
package com.torretor.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torretor.utils.CommonHelper;

public class AndroidBug5497Workaround {

	private View mChildOfContent;
	/**
	 * Last heightDifference that was applied. It starts at 0, so nothing is resized until part of
	 * the window becomes covered.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(final Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(final Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				checkHeightDifference(activity);
			}
		});

		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void checkHeightDifference(Activity activity) {

		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Root view height minus the value from CommonHelper.getBottonHeight; the covered height
		// is measured against this.
		int screenHeight = mChildOfContent.getRootView().getHeight() - CommonHelper.getBottonHeight(activity);
		int heightDifference = screenHeight - (r.bottom - r.top);

		// Example: screenHeight 1800 with a visible frame from 60 to 1000 gives a difference of
		// 860, which is above 600, so the height becomes 1800-860+60=1000 (r.bottom). Otherwise
		// the full height is restored. Comparing with the previous value stops each requestLayout
		// from setting off an endless relayout.
		if ((heightDifference > screenHeight / 3) && heightDifference != usableHeightPrevious) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
			lp.height = screenHeight - heightDifference + r.top;
			mChildOfContent.requestLayout();
			usableHeightPrevious = heightDifference;
		} else if (heightDifference != usableHeightPrevious) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
			lp.height = screenHeight;
			mChildOfContent.requestLayout();
			usableHeightPrevious = heightDifference;
		}
	}

}
