/*
 * Wraps a subclass's requests in an inner composite that puts a login request first in the same
 * batch when the user has to log in again. The inner listener strips out the login result and
 * marks a failed login, then lets doParse handle the rest. postRequest sends only the inner
 * composite.
 */
package com.torretor.net;

import android.content.Context;

import com.torretor.activitys.chat.HXSDKHelper;
import com.torretor.beans.UserInfoBean;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.UserManager;

import java.util.List;

/**
 * 默认预带了登录动作到复合协议中
 */
public abstract class ProtocolCompWithLogin extends ProtocolCompositeBase {
	protected ProtocolCompositeBase mComProtocol;
	protected boolean mParseOK = true;

	public ProtocolCompWithLogin(Context context, IProtocolListener listener) {
		super(context, listener);
		mComProtocol = new ProtocolCompositeBase(context, new IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
				List<Object> resList = (List<Object>) resultData;
				// Only the first entry can be the login, because the constructor adds it before
				// any other protocol.
				if (mComProtocol.mProtocols.size() >= 1 && resList != null && resList.size() >= 1) {
					ProtocolBase pb = mComProtocol.mProtocols.get(0);
					if (pb instanceof ProtocolLogin) {
						KeyValuePair<Integer, UserInfoBean> kv = (KeyValuePair<Integer, UserInfoBean>) resList.get(0);
						if (kv.first != 200) { // 登录失败
							UserManager.getInst(mContext).setUserLoginFailed();
						}
						// Removing from resList also trims resultData, which is the same list, so
						// the outer listener never sees the login result.
						resList.remove(0);
					}
				}
				mParseOK = doParse(resList);
				if (mListener != null && mParseOK) {
					mListener.onSuccess(resultData);
				} else {
					if (mListener != null) {
						mListener.onFailure(-1, "数据解析失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String chMsg) {
				if (mListener != null) {
					mListener.onFailure(statusCode, chMsg);
				}
			}
		});
		if (UserManager.getInst(context).isNeedToLogin() ||
				HXSDKHelper.getInstance().isLogined()) {// 必须重新登录
			// The login gets a null listener, so its outcome reaches callers only through this
			// composite's callback.
			ProtocolLogin protocolLogin = UserManager.getInst(context).createLoginProtocol(mContext, null);
			mComProtocol.addProtocols(protocolLogin);
		}
	}

	private ProtocolCompWithLogin(Context context, IProtocolListener listener, ProtocolBase... protocols) {
		super(context, listener, protocols);
	}

	/**
	 * 处理数据，并返回该方法
	 * @param resList
	 * @return false 解析数据出错
	 */
	protected abstract boolean doParse(List<Object> resList);

	@Override
	public void postRequest() {
		mComProtocol.postRequest();
	}
}
