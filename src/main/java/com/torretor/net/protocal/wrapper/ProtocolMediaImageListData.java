/*
 * Loads one page of media images, chosen by start and size, and keeps the parsed list. The payload
 * is stored whatever the status, but only status 200 returns true.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.ImageListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolMediaImageList;
import com.torretor.utils.KeyValuePair;

import java.util.List;

public class ProtocolMediaImageListData extends ProtocolCompWithLogin{

	private List<ImageListBean> mImageList;

	public ProtocolMediaImageListData(Context context, int start, int size , ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolMediaImageList protocolMediaImageList = new ProtocolMediaImageList(context, start, size , listener);
		mComProtocol.addProtocols(protocolMediaImageList);
	}
	

	public List<ImageListBean> getImageList() {
		return mImageList;
	}


	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if(resList != null && resList.size() == 1){
			
			KeyValuePair<Integer, List<ImageListBean>> kp1 = (KeyValuePair<Integer, List<ImageListBean>>) resList.get(0);
			if(kp1.first == 200){
				mImageList = kp1.second;
			}else {
				// On failure the field still takes this payload, so after a false return
				// getImageList may return a non-200 payload or null.
				mImageList = kp1.second;			
				return false;
			}
			return true;
		}
		
		return false;
	}

}
