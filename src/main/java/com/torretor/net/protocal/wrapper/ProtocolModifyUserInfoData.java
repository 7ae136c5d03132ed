/*
 * Builds a login-aware composite request that carries a single ProtocolModifyUserInfo for the
 * given profile fields and passwords, and exposes the parsed UserInfoBean after doParse accepts
 * the reply. The constructor registers the inner request with the inherited mComProtocol, and
 * doParse later fills mUserInfoBean, which stays null until a reply keyed 200 arrives.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolModifyUserInfo;
import com.torretor.utils.KeyValuePair;

import java.util.List;

public class ProtocolModifyUserInfoData extends ProtocolCompWithLogin {
	private ProtocolModifyUserInfo mProtocol;
	private UserInfoBean mUserInfoBean;

	public ProtocolModifyUserInfoData(Context context, String userId,
			String city, String birthday, int gender, String nickName,
			String newPassword, String oldPassword, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		// The arguments are reordered here, with nickName passed before city, and the inner
		// request gets a null listener.
		mProtocol = new ProtocolModifyUserInfo(context, userId, nickName,
				city, birthday, gender, newPassword, oldPassword, null);
		mComProtocol.addProtocols(mProtocol);
	}

	public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}
	
	public ProtocolModifyUserInfo getProtocolModifyUserInfo(){
		return mProtocol;
	}

	@Override
	protected boolean doParse(List<Object> items) {
		boolean ret = false;
		// Exactly one result is expected; a null, empty or longer list fails the parse and leaves
		// mUserInfoBean untouched.
		if (items != null && items.size() == 1) {
			@SuppressWarnings("unchecked")
			KeyValuePair<Integer, UserInfoBean> kv = (KeyValuePair<Integer, UserInfoBean>) items
					.get(0);
			// Only key 200 counts as success; any other key returns false and keeps the previous
			// bean.
			if (kv.first == 200) {
				mUserInfoBean = kv.second;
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
