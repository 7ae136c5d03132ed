/*
 * Fetches a post image carousel and a circle list in one composite request and keeps both parsed
 * lists. The constructor registers the two sub-protocols on mComProtocol. doParse later receives
 * their results as a two-entry list and stores each one in its own field. The getters return null
 * until doParse has handled a two-entry result.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.CircleListBean;
import com.torretor.beans.PostCarouselBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetCircleList;
import com.torretor.net.protocal.ProtocolGetPostImageCarousel;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolCircleListData extends ProtocolCompWithLogin{

	private List<PostCarouselBean> mPostCarouselBeans;
	private List<CircleListBean> mGroupListBeans;

	public ProtocolCircleListData(Context context, int type,
			ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		mContext = context;
		ProtocolGetPostImageCarousel protocolGetPostImageCarousel = null;
		protocolGetPostImageCarousel = new ProtocolGetPostImageCarousel(context, type, null);
		ProtocolGetCircleList protocolGetCircleList = null;
		protocolGetCircleList = new ProtocolGetCircleList(context, null);
		// The order here must match doParse, which reads index 0 as the carousel result and index
		// 1 as the circle list; swapping these arguments would put each list in the wrong field.
		mComProtocol.addProtocols(protocolGetPostImageCarousel,protocolGetCircleList);
	}
	
	public List<PostCarouselBean> getCarouselList(){
		return mPostCarouselBeans;
	}
	
	public List<CircleListBean> getCircleList(){
		return mGroupListBeans;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if(resList != null && resList.size() == 2){
			
			KeyValuePair<Integer, List<PostCarouselBean>> kp1 = (KeyValuePair<Integer, List<PostCarouselBean>>) resList.get(0);
			// A non-200 status gives an empty list instead of null, so one failed part does not
			// fail the whole parse and doParse still returns true.
			if(kp1.first == 200){
				mPostCarouselBeans = kp1.second;
			}else {
				mPostCarouselBeans = new ArrayList<>();
			}
			
			KeyValuePair<Integer, List<CircleListBean>> kp2 = (KeyValuePair<Integer, List<CircleListBean>>) resList.get(1);
			if(kp2.first == 200){
				mGroupListBeans = kp2.second;
			}else {
				mGroupListBeans = new ArrayList<>();
			}
			return true;
		}
		
		return false;
	}

}
