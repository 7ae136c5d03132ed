/*
 * Requests one page of comments, set by a start offset and a page size, and keeps the parsed
 * comment list for the caller. The constructor registers the inner request with the inherited
 * mComProtocol, and doParse stores the list only when the reply is keyed 200.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.PostDetailCommentListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolMoreComment;
import com.torretor.utils.KeyValuePair;

import java.util.List;

/**
 * Wraps one ProtocolMoreComment request, which asks for a page of comments under postId.
 */
public class ProtocolMoreCommentData extends ProtocolCompWithLogin {

	/**
	 * Null until a successful parse; a failed parse keeps whatever value it already held.
	 */
	private List<PostDetailCommentListBean> mMoreListBean;

	public ProtocolMoreCommentData(Context context, int start, int pageSize,
			String postId, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		// The caller's listener is passed to the inner request as well as to super.
		ProtocolMoreComment protocolMoreComment = new ProtocolMoreComment(
				context, start, pageSize, postId, listener);
		mComProtocol.addProtocols(protocolMoreComment);
	}

	public List<PostDetailCommentListBean> getMoreListBean() {
		return mMoreListBean;
	}

	@Override
	protected boolean doParse(List<Object> resList) {
		boolean ret = false;
		// A result list that is null or not of size one falls through and returns false.
		if (resList != null && resList.size() == 1) {
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, List<PostDetailCommentListBean>> kv = (KeyValuePair<Integer, List<PostDetailCommentListBean>>) resList
					.get(0);
			if (kv.first == 200) {
				mMoreListBean = kv.second;
				ret = true;
			} else {
				ret = false;
			}
		}

		return ret;
	}

}
