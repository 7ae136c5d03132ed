/*
 * Fetches FM detail for an id and type and keeps either a detail bean or a message string. doParse
 * checks the payload of a 200 result: a String goes to msg, and any other payload is cast to
 * FmDetailBean.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.FmDetailBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolFmDetail;
import com.torretor.utils.KeyValuePair;

import java.util.List;

/** FM详情 */
public class ProtocolFmDetailData extends ProtocolCompWithLogin {

	/* FM详情 */
	private FmDetailBean mediaBean;
	private String msg;

	public ProtocolFmDetailData(Context context, String fmId, String type, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolFmDetail protocolFmDetail = new ProtocolFmDetail(context, fmId, type, listener);
		mComProtocol.addProtocols(protocolFmDetail);
	}

	public FmDetailBean getMediaBean() {
		return mediaBean;
	}
	
	public String getMsg() {
		return msg;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if (resList != null && resList.size() == 1) {

			KeyValuePair<Integer, Object> kp1 = (KeyValuePair<Integer, Object>) resList.get(0);
			if (kp1.first == 200) {
				// A parse sets only one of msg or mediaBean, and the other keeps its earlier
				// value, so callers may need to check both. A non-200 status returns false and
				// changes neither field.
				if(kp1.second instanceof String){
					msg = (String) kp1.second;
				}else {
					mediaBean = (FmDetailBean) kp1.second;
				}
			} else {
				return false;
			}
			return true;
		}

		return false;
	}

}
