/*
 * Fetches a media detail and a recommendation list for the same media id in one composite request.
 * doParse reads index 0 as the detail and index 1 as the recommendations, matching the
 * registration order. The detail decides the outcome, while a failed recommendation status only
 * gives an empty list.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.MediaDetailBean;
import com.torretor.beans.RecommendListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetRecommendList;
import com.torretor.net.protocal.ProtocolMediaDetail;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/** 视频/文章详情 */
public class ProtocolMediaDetailData extends ProtocolCompWithLogin {

	/* 推荐列表 */
	private List<RecommendListBean> recommentListBean;
	/* 文章详情 */
	private MediaDetailBean mediaBean;

	public ProtocolMediaDetailData(Context context, String userId, String type, String mediaId,ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolMediaDetail protocolMediaDetail = new ProtocolMediaDetail(context, mediaId, listener);
		ProtocolGetRecommendList protocolGetRecommentList = new ProtocolGetRecommendList(context, userId, type,mediaId, listener);
		// This order sets the indexes in doParse; reordering would cast the recommendation result
		// to a detail bean.
		mComProtocol.addProtocols(protocolMediaDetail, protocolGetRecommentList);
	}

	public MediaDetailBean getMediaBean() {
		return mediaBean;
	}

	public List<RecommendListBean> getRecommendListBeans() {
		return recommentListBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if (resList != null && resList.size() == 2) {

			KeyValuePair<Integer, MediaDetailBean> kp1 = (KeyValuePair<Integer, MediaDetailBean>) resList.get(0);
			if (kp1.first == 200) {
				mediaBean = kp1.second;
			} else {
				// The detail payload is stored even on failure, and the method returns before
				// reading index 1, so recommentListBean keeps its earlier value. For example,
				// statuses 500 and 200 give false with the recommendations not updated.
				mediaBean = kp1.second;
				return false;
			}

			KeyValuePair<Integer, List<RecommendListBean>> kp2 = (KeyValuePair<Integer, List<RecommendListBean>>) resList.get(1);
			if (kp2.first == 200) {
				recommentListBean = kp2.second;
			} else {
				// Statuses 200 and 404 give a stored detail, an empty recommendation list and a
				// true return.
				recommentListBean = new ArrayList<RecommendListBean>();
			}
			return true;
		}

		return false;
	}

}
