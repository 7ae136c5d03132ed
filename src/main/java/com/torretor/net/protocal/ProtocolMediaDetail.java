/*
 * Loads the detail of one media item by id and wraps it in a MediaDetailBean. The id is sent under
 * "get_media_detail". parseResult returns a KeyValuePair of state 200 and the bean when the single
 * reply object carries a data object, and ERROR otherwise.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.MediaDetailBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取媒体
 */
public class ProtocolMediaDetail extends ProtocolBase {

	private static final String ACTION = "get_media_detail";

	/** 媒体id */
	private String mMediaId;

	public ProtocolMediaDetail(Context context,String mediaId,IProtocolListener listener) {
		super(context, listener);
		this.mMediaId = mediaId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();

		try {
			JSONObject obj = new JSONObject();
			obj.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("media_id", mMediaId);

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
			return ERROR;
		}

		// Declared before the try but assigned only on success, so a null bean is never returned.
		MediaDetailBean hBean = null;
		
		try {

			JSONObject obj = result.getJSONObject(0);
			int state = obj.getInt("state");
			
			if (state == 200) {
				// data must be a JSON object here; any other shape throws JSONException and ends
				// in ERROR. Exceptions from MediaDetailBean itself are not caught and reach the
				// caller.
				JSONObject jsonObject = obj.getJSONObject("data");
				if (jsonObject != null) {
					
					hBean = new MediaDetailBean(jsonObject);
					
					return new KeyValuePair<Integer, Object>(state, hBean);

				} 
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}

		return ERROR;
	}
}
