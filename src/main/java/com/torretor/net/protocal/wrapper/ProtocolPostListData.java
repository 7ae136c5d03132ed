/*
 * Loads a circle's top posts and one page of its ordinary posts in one composite request: a
 * ProtocolGetTopPostList and a ProtocolGetPostList are added to the inherited mComProtocol in that
 * order. doParse reads the two results by position and fills both lists. A half keyed other than
 * 200 becomes an empty list instead of failing the whole parse, so the caller can still show the
 * other half.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.PostListBean;
import com.torretor.beans.TopPostListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetPostList;
import com.torretor.net.protocal.ProtocolGetTopPostList;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolPostListData extends ProtocolCompWithLogin {

	private List<PostListBean> mPostListBeans;
	private List<TopPostListBean> mTopPostListBeans;

	public ProtocolPostListData(Context context, String circleId, int category,
			int lastId, int pageSize, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		// Sets the context field inherited from the base class; super already received the same
		// context.
		this.mContext = context;
		ProtocolGetTopPostList pGetTopPostList = new ProtocolGetTopPostList(
				context, circleId, null);
		ProtocolGetPostList pGetPostList = new ProtocolGetPostList(context,
				circleId, category, lastId, pageSize, null);
		// doParse reads index 0 as the top-post result and index 1 as the post page, so these two
		// must stay in this order.
		mComProtocol.addProtocols(pGetTopPostList, pGetPostList);
	}

	public List<TopPostListBean> getTopPostList() {
		return mTopPostListBeans;
	}

	public List<PostListBean> getPostList() {
		return mPostListBeans;
	}

	@Override
	protected boolean doParse(List<Object> items) {
		boolean ret = false;
		// 返回两个KeyValuePair对象，
		// 第一个是mTopPostListBeans，第二个是mPostListBeans
		if (items != null && items.size() == 2) {
			// Any count other than two leaves both lists as they were and returns false.
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, List<TopPostListBean>> kv1 = (KeyValuePair<Integer, List<TopPostListBean>>) items
					.get(0);
			// A non-200 key yields a fresh empty list, so this branch never leaves the list null.
			if (kv1.first == 200) {
				mTopPostListBeans = kv1.second;
			} else {
				mTopPostListBeans = new ArrayList<TopPostListBean>();
			}
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, List<PostListBean>> kv2 = (KeyValuePair<Integer, List<PostListBean>>) items
					.get(1);
			if (kv2.first == 200) {
				mPostListBeans = kv2.second;
			} else {
				mPostListBeans = new ArrayList<PostListBean>();
			}
			// True once both items are present, even if both keys were non-200; only the item
			// count decides failure.
			ret = true;
		}

		return ret;
	}

}
