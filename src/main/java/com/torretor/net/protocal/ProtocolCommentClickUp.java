/*
 * Sends a "comment_ups" request for one comment id and reads the comment's up count back from the
 * reply. The constructor stores the id, generateParams wraps it in a one-element request array,
 * and parseResult turns a 200 reply into a pair holding the count. parseResult also keeps the
 * count so getmUps can return it later.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCommentClickUp extends ProtocolBase{

	private static final String ACTION = "comment_ups";
	private String mCommentId;
	/**
	 * Stays null until parseResult sees a 200 reply; optString then stores an empty string if
	 * "ups_count" is missing.
	 */
	private String mUps;
	
	public ProtocolCommentClickUp(Context context,
			String commentId, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mCommentId = commentId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("comment_id", mCommentId);
			actionParams.put("params", params);
		} catch (JSONException e) {
		}
		requestParams.put(actionParams);
		return requestParams;
	}

	public String getmUps() {
		return mUps;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		// The reply must hold exactly one element. An empty array, a longer array, a non-200
		// state, or a JSONException all end in ERROR.
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				int state = jsonObject.getInt("state");
				
				if (state == 200) {
					JSONObject dataObj = jsonObject.getJSONObject("data");
					if (dataObj != null) {
						// The count is kept as text, not parsed to a number, so a value such as 12
						// arrives as "12".
						mUps = dataObj.optString("ups_count");
						return new KeyValuePair<Integer, Object>(200, mUps);
					}
				}

			} catch (JSONException e) {
				Logger.v(e.getMessage());
			}
		}
		return ERROR;
	}

}
