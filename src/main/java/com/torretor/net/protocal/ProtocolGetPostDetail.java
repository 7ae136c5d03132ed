/*
 * Loads the detail of one post by id. generateParams sends the id as post_id in a single {action,
 * params} request. parseResult reads data as one object, builds a PostDetailBean from it and
 * returns it paired with 200, or ERROR for a wrong reply length, a non-200 state or bad JSON.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.PostDetailBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 */
public class ProtocolGetPostDetail extends ProtocolBase {

	private final static String ACTION = "get_post_detail";
	/**
	 * Post id sent as post_id, unchanged.
	 */
	private String mPostId;

	public ProtocolGetPostDetail(Context context, String postId,
			IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		this.mPostId = postId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("post_id", mPostId);

			jo.put("params", params);
		} catch (JSONException e) {
		}
		ja.put(jo);
		return ja;
	}

	@Override
	public Object parseResult(JSONArray jasonArray) {
		if (jasonArray == null || jasonArray.length() != 1) {
			return ERROR;
		}
		try {
			JSONObject json = jasonArray.getJSONObject(0);
			int state = json.getInt("state");
			if (state == 200) {
				// data must be a single object here; a missing key or an array throws and yields
				// ERROR.
				JSONObject dataObj = json.getJSONObject("data");
				if (dataObj != null) {
					// A new bean is made on each call and kept in no field, so the result is
					// available only through the returned pair.
					PostDetailBean postBean = new PostDetailBean(dataObj);
					return new KeyValuePair(200, postBean);
				}
			}
		} catch (JSONException e) {
			// Exceptions other than JSONException are not caught and reach the caller.
			Logger.v(e.getMessage());
		}
		return ERROR;

	}
}
