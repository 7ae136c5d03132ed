/*
 * Loads one page of a counselor's articles, using start and size to choose the page, and keeps the
 * parsed list. doParse returns true for any single result, and a non-200 status becomes an empty
 * list. Because of this, callers see either a list or, before any parse, null.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.CounselorArticleListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetCounselorArticleList;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolGetCounselorArticleData extends ProtocolCompWithLogin {

	private List<CounselorArticleListBean> mCounselorArticleListBeans;

	public ProtocolGetCounselorArticleData(Context context, String counselorId,int start,int size , ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolGetCounselorArticleList protocolGetCounselorArticleList = new ProtocolGetCounselorArticleList (context, counselorId,start,size, null);
		mComProtocol.addProtocols(protocolGetCounselorArticleList);
	}

	public List<CounselorArticleListBean> getCounselorArticleList() {
		return mCounselorArticleListBeans;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {

		if (resList != null && resList.size() == 1) {

			KeyValuePair<Integer, List<CounselorArticleListBean>> kp1 = (KeyValuePair<Integer, List<CounselorArticleListBean>>) resList.get(0);
			if (kp1.first == 200) {
				mCounselorArticleListBeans = kp1.second;
			} else {
				// A failed status becomes an empty page rather than an error, so a caller paging
				// through results sees it as the end of the data.
				mCounselorArticleListBeans = new ArrayList<>();
			}
			return true;
		}

		return false;
	}

}
