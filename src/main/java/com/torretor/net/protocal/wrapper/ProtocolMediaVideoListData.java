package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.MediaListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolMediaVideoList;
import com.torretor.utils.KeyValuePair;

import java.util.List;

/**
 * Loads one page of videos of a given type, chosen by start and size, and keeps the parsed list.
 * Success needs exactly one result with status 200. Any other outcome returns false and leaves the
 * list as it was, so an earlier page stays visible.
 */
public class ProtocolMediaVideoListData extends ProtocolCompWithLogin {

	private List<MediaListBean> mVideoList;

	public ProtocolMediaVideoListData(Context context, String type, int start, int size, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		ProtocolMediaVideoList protocolMediaVideoList = new ProtocolMediaVideoList(context, type, start, size, listener);
		mComProtocol.addProtocols(protocolMediaVideoList);
	}

	public List<MediaListBean> getVideoList() {
		return mVideoList;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if (resList != null && resList.size() == 1) {

			KeyValuePair<Integer, List<MediaListBean>> kp1 = (KeyValuePair<Integer, List<MediaListBean>>) resList.get(0);
			if (kp1.first == 200) {
				mVideoList = kp1.second;
			} else {
				// Returning here without assigning keeps the last good list, which is null if no
				// parse has succeeded yet.
				return false;
			}
			return true;
		}

		return false;
	}

}
