/*
 * Requests recommended entries for a user, type and media id, and parses the reply into
 * RecommendListBean objects. generateParams sends the three stored strings under one
 * "get_recommend_list" action. parseResult expects exactly one reply object and, when its state is
 * 200, returns a KeyValuePair of that state and the built list. Every other outcome, including a
 * non-200 state or a JSON error, returns ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.RecommendListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏推荐
 */
public class ProtocolGetRecommendList extends ProtocolBase
{
	
	private static final String ACTION = "get_recommend_list";

	/**
	 * All three values are plain strings passed through as given, with no validation.
	 */
	private String 	mUserId;
	private String	mType;
	private String	mMediaId;
	
	public ProtocolGetRecommendList(final Context pContext, final String pUserId, final String pType, final String pMediaId, final IProtocolListener pProtocolListener) {
		super(pContext, pProtocolListener);
		mUserId 	= pUserId;
		mType 		= pType;
		mMediaId 	= pMediaId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray array = new JSONArray();

		try {
			JSONObject object = new JSONObject();
			object.put("action", ACTION);

			JSONObject objParams = new JSONObject();
			objParams.put("userid", 	mUserId);
			objParams.put("type", 		mType);
			objParams.put("media_id", 	mMediaId);
			
			object.put("params", objParams);

			array.put(object);
		} catch (JSONException e) {
		}

		return array;
	}

	@Override
	public Object parseResult(JSONArray result) {
		
		// 请求出现异常
		if (result == null || result.length() != 1) {
			return ERROR;
		}
		
		RecommendListBean bRecommendBeanItem = null;
		try {
			
			JSONObject object = result.getJSONObject(0);
			int state = object.getInt("state");
			
			// Only JSONException is caught in this method, so other runtime failures from
			// RecommendListBean propagate to the caller.
			if (state == 200) {
				JSONArray array = object.getJSONArray("data");
				if (array != null) {
					
					List<RecommendListBean> recommendBeanList = new ArrayList<RecommendListBean>();
					JSONObject item;
					
					// Builds beans in reply order; a bad element aborts the loop and the method
					// returns ERROR.
					for ( int i = 0; i < array.length(); i++) {
						item = array.getJSONObject(i);
						bRecommendBeanItem = new RecommendListBean(item);
						recommendBeanList.add(bRecommendBeanItem);
					}
					
					return new KeyValuePair<Integer, Object>(state, recommendBeanList);
				}
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}
		
		// Reached for any non-200 state or after a logged JSONException.
		return ERROR;
	}
}
