/*
 * Loads one page of a counselor's posts, chosen by start and size, and keeps the parsed list.
 * doParse returns true for any single result and turns a non-200 status into an empty list, so a
 * failed page looks like an empty one.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.CounselorPostListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetCounselorPostList;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolGetCounselorPostData extends ProtocolCompWithLogin {

	private List<CounselorPostListBean> mCounselorPostListBeans;

	public ProtocolGetCounselorPostData(Context context, String counselorId,int start,int size , ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolGetCounselorPostList protocolGetCounselorPostList = new ProtocolGetCounselorPostList (context, counselorId,start,size, null);
		mComProtocol.addProtocols(protocolGetCounselorPostList);
	}

	public List<CounselorPostListBean> getCounselorPostList() {
		return mCounselorPostListBeans;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {

		if (resList != null && resList.size() == 1) {

			KeyValuePair<Integer, List<CounselorPostListBean>> kp1 = (KeyValuePair<Integer, List<CounselorPostListBean>>) resList.get(0);
			if (kp1.first == 200) {
				mCounselorPostListBeans = kp1.second;
			} else {
				// An empty list rather than null lets callers add the result to adapters without a
				// null check, once a parse has run.
				mCounselorPostListBeans = new ArrayList<>();
			}
			return true;
		}

		return false;
	}

}
