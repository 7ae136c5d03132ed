package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's manager, without a chat server: one user is logged in at a
 * time; conversations are kept in memory per user of this device, and a message sent to another
 * user of this device lands unread in that user's conversation. Callbacks and events come on the
 * main thread.
 */
public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, Map<String, EMConversation>> mStore = new HashMap<String, Map<String, EMConversation>>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> mListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private String mUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized String getCurrentUser() {
		return mUser;
	}

	public void login(String user, String password, EMCallBack cb) {
		boolean ok = !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password);
		if (ok) {
			synchronized (this) {
				mUser = user;
			}
		}
		answer(cb, ok ? null : "用户名或密码为空");
	}

	public void logout(EMCallBack cb) {
		synchronized (this) {
			mUser = null;
		}
		answer(cb, null);
	}

	/** Conversations live in memory here, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public void activityResumed() {
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return mUser == null ? new HashMap<String, EMConversation>()
				: new LinkedHashMap<String, EMConversation>(conversations(mUser));
	}

	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : getAllConversations().values())
			n += c.getUnreadMsgCount();
		return n;
	}

	/** The logged-in user's conversation with that user (a detached empty one when no one is logged in). */
	public synchronized EMConversation getConversation(String userName) {
		return mUser == null ? new EMConversation(userName) : conversation(mUser, userName);
	}

	public void sendMessage(EMMessage msg, EMCallBack cb) {
		String me;
		synchronized (this) {
			me = mUser;
			if (me != null) {
				msg.from = me;
				conversation(me, msg.getTo()).addMessage(msg, false);
				if (!me.equals(msg.getTo()))
					conversation(msg.getTo(), me).addMessage(msg, true);
			}
		}
		if (me != null)
			notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
		answer(cb, me == null ? "未登录聊天" : null);
	}

	public synchronized void registerEventListener(EMEventListener l, EMNotifierEvent.Event[] events) {
		mListeners.put(l, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener l) {
		mListeners.remove(l);
	}

	private void notifyListeners(final EMNotifierEvent event) {
		post(() -> {
			for (EMEventListener l : listenersFor(event.getEvent()))
				l.onEvent(event);
		});
	}

	private synchronized List<EMEventListener> listenersFor(EMNotifierEvent.Event event) {
		List<EMEventListener> res = new ArrayList<EMEventListener>();
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : mListeners.entrySet()) {
			if (e.getValue().contains(event))
				res.add(e.getKey());
		}
		return res;
	}

	private Map<String, EMConversation> conversations(String user) {
		Map<String, EMConversation> m = mStore.get(user);
		if (m == null)
			mStore.put(user, m = new LinkedHashMap<String, EMConversation>());
		return m;
	}

	private EMConversation conversation(String user, String peer) {
		Map<String, EMConversation> m = conversations(user);
		EMConversation c = m.get(peer);
		if (c == null)
			m.put(peer, c = new EMConversation(peer));
		return c;
	}

	private static void answer(final EMCallBack cb, final String error) {
		if (cb != null)
			post(() -> {
				if (error == null)
					cb.onSuccess();
				else
					cb.onError(-1, error);
			});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
