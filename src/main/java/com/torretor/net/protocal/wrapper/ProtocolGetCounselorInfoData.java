/*
 * Fetches one counselor's profile by bUserId and keeps the parsed bean. Success needs exactly one
 * result with status 200; anything else returns false and leaves the bean unchanged.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.CounselorInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetCounselorInfo;
import com.torretor.utils.KeyValuePair;

import java.util.List;

public class ProtocolGetCounselorInfoData extends ProtocolCompWithLogin {

	private CounselorInfoBean mCounselorInfoBean;

	public ProtocolGetCounselorInfoData(Context context, String bUserId,ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		// Note the argument order here: the listener, given as null, comes before the user id.
		ProtocolGetCounselorInfo protocolGetCounselorInfo = new ProtocolGetCounselorInfo(context, null,bUserId);
		mComProtocol.addProtocols(protocolGetCounselorInfo);
	}

	public CounselorInfoBean getCounselorInfoBean() {
		return mCounselorInfoBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if (resList != null && resList.size() == 1) {

			KeyValuePair<Integer, CounselorInfoBean> kp = (KeyValuePair<Integer, CounselorInfoBean>) resList.get(0);
			if (kp.first == 200) {
				mCounselorInfoBean = kp.second;
			} else {
				return false;
			}
			return true;
		}

		return false;
	}
}
