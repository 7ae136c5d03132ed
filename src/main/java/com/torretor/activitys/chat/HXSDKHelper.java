/*
 * Holds the chat helper for the process: each subclass instance sets the static instance when it
 * is built, so getInstance returns the latest one and returns null until one exists. onInit must
 * run before getNotifier returns anything but null. It builds the notifier, then logs into chat
 * with the stored user name and password, or logs out when either of them is null. isLogined asks
 * the chat manager whether there is a current user.
 */
package com.torretor.activitys.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.torretor.application.ZhiJianApplication;

/**
 * 聊天会话帮助类：登录状态、退出登录、新消息提醒。启动时用保存的聊天账号自动登录。
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper sInstance;
	private Notifier mNotifier;

	protected HXSDKHelper() {
		sInstance = this;
	}

	public static HXSDKHelper getInstance() {
		return sInstance;
	}

	public void onInit(Context context) {
		mNotifier = new Notifier(context.getApplicationContext());
		ZhiJianApplication app = ZhiJianApplication.getApp();
		if (app.getUserName() != null && app.getPassword() != null) {
			// The login is started with a null callback, so its outcome is not reported here.
			EMChatManager.getInstance().login(app.getUserName(), app.getPassword(), null);
		} else {
			EMChatManager.getInstance().logout(null);
		}
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// The stored credentials are cleared first, so the next onInit takes the logout branch.
		ZhiJianApplication.getApp().setUserName(null);
		ZhiJianApplication.getApp().setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}

	public Notifier getNotifier() {
		return mNotifier;
	}

	/**
	 * 新消息通知栏提醒
	 */
	public static class Notifier {
		/**
		 * A fixed id, so each new message notification replaces the one before it and they do not
		 * pile up.
		 */
		private static final int NOTIFY_ID = 341;
		private final Context mContext;

		Notifier(Context context) {
			mContext = context;
		}

		public void onNewMsg(EMMessage message) {
			NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// API 26 and above needs a channel; creating a channel with an id that already exists
			// does not add a second one.
			if (Build.VERSION.SDK_INT >= 26) {
				nm.createNotificationChannel(new NotificationChannel("chat", "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(mContext, "chat");
			} else {
				builder = new Notification.Builder(mContext);
			}
			nm.notify(NOTIFY_ID, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle("新消息").setContentText(message.getText())
					.setAutoCancel(true).build());
		}
	}
}
