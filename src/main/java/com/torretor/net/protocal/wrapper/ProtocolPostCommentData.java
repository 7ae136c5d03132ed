/*
 * Sends one comment, given a type, a reply_id target and content, through a single
 * ProtocolPostComment, and keeps the message string from the reply. The message is stored for any
 * one-item reply, success or not, so getMsg can be read after either outcome.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolPostComment;
import com.torretor.utils.KeyValuePair;

import java.util.List;

public class ProtocolPostCommentData extends ProtocolCompWithLogin {

	/**
	 * Null until the first one-item reply is parsed.
	 */
	private String mMsg;

	public ProtocolPostCommentData(Context context, String uid, String type,
			String reply_id, String content, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolPostComment protocolPostComment = new ProtocolPostComment(
				context, uid, type, reply_id, content, null);
		mComProtocol.addProtocols(protocolPostComment);
	}

	public String getMsg() {
		return mMsg;
	}

	@Override
	protected boolean doParse(List<Object> items) {
		boolean ret = false;
		if (items != null && items.size() == 1) {
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>) items
					.get(0);
			if (kv.first == 200) {
				mMsg = kv.second;
				ret = true;
			} else {
				// Kept on failure as well, so the caller can read the reply's string when doParse
				// returns false.
				mMsg = kv.second;
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

}
