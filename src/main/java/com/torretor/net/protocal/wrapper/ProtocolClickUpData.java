/*
 * Sends one like request for an item id and keeps the message that comes back with the status.
 * doParse stores the message on success and on failure, so getMsg returns the server text either
 * way.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolClickUp;
import com.torretor.utils.KeyValuePair;

import java.util.List;

/** 点赞 */
public class ProtocolClickUpData extends ProtocolCompWithLogin{

	private String mMsg = "";
	
	public ProtocolClickUpData(Context context, String infoId, ProtocolBase.IProtocolListener listener) {
		super(context, listener);

		ProtocolClickUp protocol = new ProtocolClickUp(context,infoId , null);

		mComProtocol.addProtocols(protocol);
	}

	public String getMsg() {
		return mMsg;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		// Only status 200 returns true. A result list that is null or does not have exactly one
		// entry leaves mMsg unchanged, which starts as the empty string.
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
