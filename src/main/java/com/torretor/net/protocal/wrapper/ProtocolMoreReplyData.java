/*
 * Fetches the replies under one comment id through a single ProtocolMoreReply registered with the
 * inherited mComProtocol, and keeps the parsed reply list. doParse swaps in the reply's list only
 * when its key is 200.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.PostReplysBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolMoreReply;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolMoreReplyData extends ProtocolCompWithLogin {

	/**
	 * Starts as an empty list, so getMoreReply returns a list rather than null before any parse.
	 */
	private List<PostReplysBean> beans = new ArrayList<PostReplysBean>();

	public ProtocolMoreReplyData(Context context, String commentId,
			ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolMoreReply protocolMoreReply = new ProtocolMoreReply(
				context, commentId, null);
		mComProtocol.addProtocols(protocolMoreReply);
	}

	public List<PostReplysBean> getMoreReply() {
		return beans;
	}

	@Override
	protected boolean doParse(List<Object> resList) {
		boolean ret = false;

		if (resList != null && resList.size() == 1) {
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, List<PostReplysBean>> kv = (KeyValuePair<Integer, List<PostReplysBean>>) resList
					.get(0);
			// A non-200 key returns false and keeps the previous list.
			if (kv.first == 200) {
				beans = kv.second;
				ret = true;
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}

		return ret;
	}

}
