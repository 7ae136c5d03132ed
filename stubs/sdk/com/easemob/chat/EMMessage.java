package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Easemob chat SDK's message: a text from one user to another, with string attributes. */
public class EMMessage {
	String from;
	private final String mTo;
	private final String mText;
	private final long mTime = System.currentTimeMillis();
	private final Map<String, String> mAttrs = new HashMap<String, String>();

	public EMMessage(String to, String text) {
		mTo = to;
		mText = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return mTo;
	}

	public String getText() {
		return mText;
	}

	public long getMsgTime() {
		return mTime;
	}

	public void setAttribute(String key, String value) {
		mAttrs.put(key, value);
	}

	public String getStringAttribute(String key, String def) {
		String v = mAttrs.get(key);
		return v == null ? def : v;
	}
}
