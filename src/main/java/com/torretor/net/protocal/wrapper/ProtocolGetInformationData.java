/*
 * Fetches the content of one information item by id and keeps the parsed bean. Success needs
 * exactly one result with status 200; any other result returns false and keeps the earlier bean.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.InformationContentBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetInfoContent;
import com.torretor.utils.KeyValuePair;

import java.util.List;

public class ProtocolGetInformationData extends ProtocolCompWithLogin{

	private InformationContentBean mInfoContentBean;

	public ProtocolGetInformationData(Context context, String infoId, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolGetInfoContent protocolGetInfoContent = new ProtocolGetInfoContent(context, listener, infoId);
		mComProtocol.addProtocols(protocolGetInfoContent);
	}
	

	public InformationContentBean getInfo() {
		// Every call writes a debug log entry under the tag "TAG" before returning the field, so
		// frequent calls add log output.
		Log.d("TAG", "InformationContentBean####");
		return mInfoContentBean;
	}


	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		// A null list or a size other than one is treated as failure, the same as a non-200
		// status.
		if(resList != null && resList.size() == 1){
			
			KeyValuePair<Integer, InformationContentBean> kp1 = (KeyValuePair<Integer, InformationContentBean>) resList.get(0);
			if(kp1.first == 200){
				mInfoContentBean = kp1.second;
			}else {
				return false;
			}
			return true;
		}
		
		return false;
	}

}
