/*
 * Adds an in-memory contact map to the chat helper and clears it on logout before handing over to
 * the base logout.
 */
package com.torretor.activitys.chat;

import com.easemob.EMCallBack;

import java.util.Map;

/**
 * 本应用的聊天帮助类，另在内存中保存联系人
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> mContactList;

	public void setContactList(Map<String, User> contactList) {
		mContactList = contactList;
	}

	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		mContactList = null;
		super.logout(unbindDeviceToken, callback);
	}
}
