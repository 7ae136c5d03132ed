/*
 * Sends a post id to the server under the "post_ups" action and reads back the "ups_count" value.
 * parseResult expects a single reply object with state 200 and a "data" object. The count is
 * stored in mUps for getmUps and also returned paired with 200.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区--点赞
 * 
 */
public class ProtocolPostClickUp extends ProtocolBase {

	private final static String ACTION = "post_ups";
	private String mPostId;

	public ProtocolPostClickUp(Context context, String post_id, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mPostId = post_id;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray rootJsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("post_id", mPostId);
			jsonObject.put("params", params);
		} catch (JSONException e) {
		}

		rootJsonArray.put(jsonObject);
		return rootJsonArray;
	}

	/**
	 * Holds the count as the server's text, not as a number; null until a parse succeeds.
	 */
	private String mUps;

	public String getmUps() {
		return mUps;
	}

	@Override
	public Object parseResult(JSONArray resultJSONArray) {
		Object resultObject = null;
		if (resultJSONArray != null && resultJSONArray.length() == 1) {
			try {
				JSONObject jsonObject = resultJSONArray.getJSONObject(0);
				int state = jsonObject.getInt("state");
				if (state == 200) {
					// Here "data" must be an object, not an array; an array or a missing key
					// throws and yields ERROR.
					JSONObject dataObj = jsonObject.getJSONObject("data");
					if (dataObj != null) {
						// optString does not throw on a missing "ups_count", so such a reply still
						// succeeds with the default value.
						mUps = dataObj.optString("ups_count");
						resultObject = new KeyValuePair<Integer, Object>(200, mUps);
					} else {
						resultObject = ERROR;
					}
				} else {
					resultObject = ERROR;
				}
			} catch (JSONException e) {
				Logger.v(e.getMessage());
				resultObject = ERROR;
			}
		} else {
			resultObject = ERROR;
		}
		return resultObject;
	}
}
