package com.torretor.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torretor.utils.CommonHelper;

/**
 * Base of the app's plain activities: the context, a main-thread handler whose messages go to
 * consumeMessage, the navigation-bar padding and an optional swipe-right-to-go-back gesture.
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected Handler mHandler;
	private GestureDetector mBackGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				consumeMessage(msg);
			}
		};
	}

	/**
	 * Handles the messages sent through mHandler; subclasses override it and call super.
	 */
	protected boolean consumeMessage(Message msg) {
		return false;
	}

	/**
	 * Leaves room for the navigation bar below the content.
	 */
	public void setBottonHeight(Activity activity) {
		activity.getWindow().getDecorView()
				.setPadding(0, 0, 0, CommonHelper.getBottonHeight(activity));
	}

	/**
	 * A fling to the right goes back when enabled.
	 */
	public void setNeedBackGesture(boolean need) {
		mBackGesture = need ? new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 != null && e2.getX() - e1.getX() > 200
								&& Math.abs(e2.getY() - e1.getY()) < 100) {
							onBackPressed();
							return true;
						}
						return false;
					}
				}) : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mBackGesture != null && mBackGesture.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
