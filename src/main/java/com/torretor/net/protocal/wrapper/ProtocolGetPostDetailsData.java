/*
 * Fetches the detail of one post by id and keeps the parsed bean. The bean is stored only for
 * status 200. Any other status, a null list or a list that is not a single result returns false
 * and leaves getDetailBean at its earlier value.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.PostDetailBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetPostDetail;
import com.torretor.utils.KeyValuePair;

import java.util.List;

/** 帖子详情 */
public class ProtocolGetPostDetailsData extends ProtocolCompWithLogin {

	/* 帖子详情 */
	private PostDetailBean mDetailBean;

	public ProtocolGetPostDetailsData(Context context, String postId, ProtocolBase.IProtocolListener listener) {
		super(context, listener);

		// The inner protocol gets a null listener, so results reach the caller only through this
		// composite's listener.
		ProtocolGetPostDetail protocol = new ProtocolGetPostDetail(context, postId, null);

		mComProtocol.addProtocols(protocol);
	}

	public PostDetailBean getDetailBean() {
		return mDetailBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if (resList != null && resList.size() == 1) {

			KeyValuePair<Integer, PostDetailBean> kv = (KeyValuePair<Integer, PostDetailBean>) resList.get(0);
			if (kv.first == 200) {
				mDetailBean = kv.second;
				return true;
			} else {// 操作不成功
				return false;
			}
		}

		return false;
	}

}
