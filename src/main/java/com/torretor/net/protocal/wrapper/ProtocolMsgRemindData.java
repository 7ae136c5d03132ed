/*
 * Asks for the message-reminder value of one user through a single ProtocolMsgRemind and keeps the
 * returned string. Unlike the list wrappers, doParse stores the string for both success and
 * failure keys.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolMsgRemind;
import com.torretor.utils.KeyValuePair;

import java.util.List;

public class ProtocolMsgRemindData extends ProtocolCompWithLogin {

	/**
	 * Starts as an empty string; after any one-item reply it holds that reply's string whatever
	 * its key, so check doParse's outcome before relying on it.
	 */
	private String size = "";

	public ProtocolMsgRemindData(Context context, String userId,
			ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolMsgRemind protocolMsgRemind = new ProtocolMsgRemind(context,
				userId, null);
		mComProtocol.addProtocols(protocolMsgRemind);
	}

	public String getSize() {
		return size;
	}

	@Override
	protected boolean doParse(List<Object> resList) {
		boolean ret = false;

		if (resList != null && resList.size() == 1) {
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>) resList
					.get(0);
			if (kv.first == 200) {
				size = kv.second;
				ret = true;
			} else {
				// Stored here too, so getSize reflects the last one-item reply even when this
				// returns false.
				size = kv.second;
				ret = false;
			}
		} else {
			ret = false;
		}

		return ret;
	}

}
