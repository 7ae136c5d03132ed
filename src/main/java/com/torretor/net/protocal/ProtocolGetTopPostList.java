/*
 * Requests the pinned posts of one circle and parses them into TopPostListBean objects. Only the
 * circle id is sent with the "get_top_post_list" action. parseResult accepts a one-element reply
 * and, when its state is 200, returns a KeyValuePair of the state and the bean list; otherwise it
 * returns ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.TopPostListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 置顶帖子列表 
 */
public class ProtocolGetTopPostList extends ProtocolBase {

	private static final String ACTION = "get_top_post_list";

	/** 圈子ID */
	private String mCircleId;

	/**
	 * Takes no paging values; the request carries only the circle id.
	 */
	public ProtocolGetTopPostList(Context context,String circleId,IProtocolListener listener) {
		super(context, listener);
		this.mCircleId = circleId;

	}

	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();

		try {
			JSONObject obj = new JSONObject();
			obj.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("circle_id", mCircleId);

			obj.put("params", params);

			resArray.put(obj);
		} catch (JSONException e) {
		}

		return resArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		// 请求出现异常
		if (result == null || result.length() != 1) {
			// A null or multi-object reply is rejected before any parsing.
			return ERROR;
		}

		try {

			JSONObject obj = result.getJSONObject(0);
			int status = obj.getInt("state");

			// Non-200 states skip the list and return ERROR.
			if (status == 200) {
				JSONArray array = obj.getJSONArray("data");
				if (array != null) {
					
					List<TopPostListBean> resList=new ArrayList<TopPostListBean>();
					JSONObject item;
					// Builds beans in reply order; one malformed element makes the whole call
					// return ERROR.
					for ( int i = 0; i < array.length(); i++) {
						item=array.getJSONObject(i);
						TopPostListBean hBean=new TopPostListBean(item);
						resList.add(hBean);
					}
					
					return new KeyValuePair<Integer, Object>(status, resList);

				} else {
					List<TopPostListBean> resList=new ArrayList<TopPostListBean>();
					return new KeyValuePair<Integer, Object>(status, resList);
				}
				
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}catch (Exception e) {
			// Any other exception, for example from the bean constructor, is logged under the
			// "TAG" tag and also ends in ERROR.
			Log.d("TAG", e.getMessage() + "");
		}

		return ERROR;
	}
	
}
