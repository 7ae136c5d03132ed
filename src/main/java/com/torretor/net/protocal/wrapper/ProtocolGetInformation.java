/*
 * Loads an image carousel and one page of the information list for a column in one composite
 * request. The constructor registers both sub-protocols, and doParse expects their two results in
 * that same order. Each result is checked on its own: a non-200 status gives an empty list, and
 * the parse still returns true, so one failing feed does not hide the other.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.InformationListBean;
import com.torretor.beans.InformationPagerBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetImageCarousel;
import com.torretor.net.protocal.ProtocolGetInformationList;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolGetInformation extends ProtocolCompWithLogin {

	private List<InformationPagerBean> mInfoBeanPager;
	private List<InformationListBean> mInfoBeanList;

	public ProtocolGetInformation(Context context, String columnId,int start,int size,
			ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		mContext = context;
		ProtocolGetImageCarousel protocolGetImageCarousel = null;
		protocolGetImageCarousel = new ProtocolGetImageCarousel(context, null,columnId);
		ProtocolGetInformationList protocolGetInformationList = null;//获取资讯列表
		protocolGetInformationList = new ProtocolGetInformationList(context,null,columnId,start,size);
		// Index 0 in doParse is read as the carousel and index 1 as the information list, so this
		// argument order must stay in step with those reads.
		mComProtocol.addProtocols(protocolGetImageCarousel,protocolGetInformationList);
	}
	
	public List<InformationPagerBean> getPagerList(){
		return mInfoBeanPager;
	}
	
	public List<InformationListBean> getInfoList(){
		return mInfoBeanList;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		// Only a list of exactly two results is parsed; a null list or any other size returns
		// false and leaves both fields unchanged.
		if(resList != null && resList.size() == 2){
			
			KeyValuePair<Integer, List<InformationPagerBean>> kp1 = (KeyValuePair<Integer, List<InformationPagerBean>>) resList.get(0);
			if(kp1.first == 200){
				mInfoBeanPager = kp1.second;
			}else {
				mInfoBeanPager = new ArrayList<>();
			}
			
			KeyValuePair<Integer, List<InformationListBean>> kp2 = (KeyValuePair<Integer, List<InformationListBean>>) resList.get(1);
			if(kp2.first == 200){
				mInfoBeanList = kp2.second;
			}else {
				mInfoBeanList = new ArrayList<>();
			}
			return true;
		}
		
		return false;
	}

}
