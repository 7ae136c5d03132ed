/*
 * Asks whether another user is online and returns the server's "online" value as a string.
 * generateParams sends the id under "is_online". parseResult returns a KeyValuePair of state 200
 * and that string, or ERROR for any other state or a malformed reply.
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
 * 是否在线 
 */
public class ProtocolIsOnline extends ProtocolBase
{

	private static final String ACTION = "is_online";

	private String	mBUserId;
	

	public ProtocolIsOnline(final Context context, final String pBUserId, final IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mBUserId 	= pBUserId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray array = new JSONArray();

		try {
			JSONObject object = new JSONObject();
			object.put("action", ACTION);

			JSONObject objParams = new JSONObject();
			objParams.put("b_user_id", 	mBUserId);
			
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
		
		try {
			JSONObject object = result.getJSONObject(0);
			int state = object.getInt("state");
			
			if (state == 200) {
				// Here data is a single object, not an array; an array or a missing value throws
				// and yields ERROR.
				JSONObject dataObj = object.getJSONObject("data");
				if (dataObj != null) {
					
					// optString keeps the raw value, so callers compare the string themselves. A
					// missing "online" field gives an empty string rather than ERROR.
					return new KeyValuePair<Integer, Object>(state, dataObj.optString("online"));
				}
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}
		
		return ERROR;
	}
}
