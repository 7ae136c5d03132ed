/*
 * Sends one collect request for a user id and an item id and keeps the message that comes back.
 * doParse stores the message whatever the status, so callers can show it after a false return.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolCollection;
import com.torretor.utils.KeyValuePair;

import java.util.List;

/** 收藏 */
public class ProtocolCollectionData extends ProtocolCompWithLogin{

	private String mMsg = "";
	
	public ProtocolCollectionData(Context context, String userId,String infoId, ProtocolBase.IProtocolListener listener) {
		super(context, listener);

		ProtocolCollection protocol = new ProtocolCollection(context,userId ,infoId , null);

		mComProtocol.addProtocols(protocol);
	}

	public String getMsg() {
		return mMsg;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		// True only for exactly one result with status 200. Any other list shape leaves mMsg at
		// its last value, starting from the empty string.
		if (resList != null && resList.size() == 1) {
			KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>) resList.get(0);
			if(kv.first == 200){
				mMsg = kv.second;
				return true;
			}else{//操作不成功 
				mMsg = kv.second;
				return false;
			}
		}
		
		return false;
	}

}
