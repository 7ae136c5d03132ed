/*
 * Loads one page of news for a user, paged by lastId and pageSize, through a single ProtocolNews
 * registered with the inherited mComProtocol. getNewsList returns the list from the last reply
 * keyed 200.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.NewsBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolNews;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolNewsData extends ProtocolCompWithLogin {
	/**
	 * Empty until a successful parse, so callers get an empty list rather than null beforehand;
	 * failed parses leave it unchanged.
	 */
	private List<NewsBean> newList = new ArrayList<NewsBean>();

	public ProtocolNewsData(Context context, String uid, int lastId,
			int pageSize, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolNews protocolNews = new ProtocolNews(context, uid, lastId,
				pageSize, null);
		mComProtocol.addProtocols(protocolNews);
	}

	public List<NewsBean> getNewsList() {
		return newList;
	}

	@Override
	protected boolean doParse(List<Object> resList) {
		boolean ret = false;

		// A null, empty or multi-item result list returns false.
		if (resList != null && resList.size() == 1) {
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, List<NewsBean>> kv = (KeyValuePair<Integer, List<NewsBean>>) resList
					.get(0);
			if (kv.first == 200) {
				newList = kv.second;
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
