package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Easemob chat SDK's conversation: the messages with one user and the unread count. */
public class EMConversation {
	public enum EMConversationType {
		Chat, ChatRoom
	}

	private final String mUserName;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private int mUnread;

	EMConversation(String userName) {
		mUserName = userName;
	}

	public String getUserName() {
		return mUserName;
	}

	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	public synchronized int getUnreadMsgCount() {
		return mUnread;
	}

	public synchronized void markAllMessagesAsRead() {
		mUnread = 0;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	synchronized void addMessage(EMMessage msg, boolean unread) {
		mMessages.add(msg);
		if (unread)
			mUnread++;
	}
}
