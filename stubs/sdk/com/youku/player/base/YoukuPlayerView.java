package com.youku.player.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Youku player view: a black box showing the player state; it switches between
 * the small and full screen layout params and hands its player to the manager once initialized.
 */
public class YoukuPlayerView extends FrameLayout {
	private final TextView mState;
	private ViewGroup.LayoutParams mSmall, mFull;

	public YoukuPlayerView(Context context) {
		this(context, null);
	}

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setMinimumHeight((int) (200 * getResources().getDisplayMetrics().density));
		mState = new TextView(context);
		mState.setTextColor(Color.WHITE);
		mState.setGravity(Gravity.CENTER);
		mState.setText("正在加载…");
		addView(mState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSmallScreenLayoutParams(ViewGroup.LayoutParams params) {
		mSmall = params;
	}

	public void setFullScreenLayoutParams(ViewGroup.LayoutParams params) {
		mFull = params;
	}

	public void initialize(final YoukuBasePlayerManager manager) {
		manager.mView = this;
		setFullScreen(false);
		final YoukuPlayer player = new YoukuPlayer(this);
		new Handler(Looper.getMainLooper()).post(() -> manager.onInitializationSuccess(player));
	}

	void setFullScreen(boolean full) {
		ViewGroup.LayoutParams p = full ? mFull : mSmall;
		if (p != null)
			setLayoutParams(p);
	}

	void showState(String text) {
		mState.setText(text);
	}
}
