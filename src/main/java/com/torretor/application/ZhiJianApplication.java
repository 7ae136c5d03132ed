/*
 * Runs at process start. It stores itself in sApp, configures the shared image loader, and starts
 * the share SDK and the chat helper. It also builds a single SQLHelper on demand and keeps the
 * chat user name and password in private shared preferences; RegisterActivity writes them after a
 * chat login succeeds.
 */
package com.torretor.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torretor.activitys.chat.DemoHXSDKHelper;
import com.torretor.db.SQLHelper;

/**
 * 应用入口：图片加载、分享、聊天的初始化，数据库帮助类，聊天账号
 */
public class ZhiJianApplication extends Application {
	private static ZhiJianApplication sApp;
	private SQLHelper mSQLHelper;

	public static ZhiJianApplication getApp() {
		return sApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// sApp is set first so that getApp already works for code reached from the initialisers
		// below.
		sApp = this;
		// Lower thread priority keeps image decoding from competing with the UI. LIFO loads the
		// most recently requested images first, and disk cache file names are MD5 hashes.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build());
		ShareSDK.initSDK(this);
		new DemoHXSDKHelper().onInit(this);
	}

	/**
	 * synchronized so that two threads calling at once cannot each build their own helper.
	 */
	public synchronized SQLHelper getSQLHelper() {
		if (mSQLHelper == null) {
			mSQLHelper = new SQLHelper(this);
		}
		return mSQLHelper;
	}

	private SharedPreferences chatPrefs() {
		return getSharedPreferences("chat_account", Context.MODE_PRIVATE);
	}

	/** 聊天账号（null 为清除） */
	public void setUserName(String userName) {
		// commit writes synchronously, so a getUserName call right afterwards already sees the new
		// value.
		chatPrefs().edit().putString("username", userName).commit();
	}

	public void setPassword(String password) {
		chatPrefs().edit().putString("password", password).commit();
	}

	public String getUserName() {
		return chatPrefs().getString("username", null);
	}

	public String getPassword() {
		return chatPrefs().getString("password", null);
	}
}
