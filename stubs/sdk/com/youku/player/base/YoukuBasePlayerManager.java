package com.youku.player.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * Stand-in for the Youku player manager: the host activity forwards its lifecycle here; the
 * stand-in only follows the orientation (landscape = full screen). Keys and search stay with the
 * activity.
 */
public abstract class YoukuBasePlayerManager {
	YoukuPlayerView mView;

	public YoukuBasePlayerManager(Activity activity) {
	}

	public abstract void onInitializationSuccess(YoukuPlayer player);

	public abstract void onSmallscreenListener();

	public abstract void onFullscreenListener();

	public abstract void setPadHorizontalLayout();

	public void addPlugins() {
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onBackPressed() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
		boolean full = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (mView != null)
			mView.setFullScreen(full);
		if (full)
			onFullscreenListener();
		else
			onSmallscreenListener();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean shouldCallSuperKeyDown() {
		return true;
	}

	public boolean onSearchRequested() {
		return false;
	}
}
