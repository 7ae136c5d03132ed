/*
 * Gives activities that host support fragments one shared mFragmentManager, filled in onCreate, so
 * subclasses can use it once super.onCreate has returned.
 */
package com.torretor.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Base of the activities that host support fragments.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	protected FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
	}
}
