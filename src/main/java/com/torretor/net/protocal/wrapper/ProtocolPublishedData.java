/*
 * Publishes a post with topic, content, circle id and image URLs through a single
 * ProtocolPublished, and keeps the reply's message string. doParse stores the string for any
 * one-item reply and returns true only when the key is 200.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolPublished;
import com.torretor.utils.KeyValuePair;

import java.util.List;

public class ProtocolPublishedData extends ProtocolCompWithLogin {

	/**
	 * Null until a one-item reply has been parsed; afterwards it holds that reply's string whether
	 * or not it succeeded.
	 */
	private String mMsg;

	public ProtocolPublishedData(Context context, String userId,
			String topic, String content, String circleId, String[] imgUrls,
			ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		// The caller's listener is handed to the inner request as well as to super.
		ProtocolPublished protocolPublished = new ProtocolPublished(context,
				userId, topic, content, circleId, imgUrls, listener);
		mComProtocol.addProtocols(protocolPublished);
	}

	public String getMsg() {
		return mMsg;
	}

	@Override
	protected boolean doParse(List<Object> items) {
		boolean ret = false;
		// 返回一个KeyValuePair对象，说明是否发布成功
		if (items != null && items.size() == 1) {
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>) items
					.get(0);
			if (kv.first == 200) {
				mMsg = kv.second;
				ret = true;
			} else {
				mMsg = kv.second;
				ret = false;
			}
		} else {
			ret = false;
		}

		return ret;
	}

}
