/*
 * Asks the server to send a check code for a user name and type, and keeps the server's message
 * for later reading. parseResult stores the msg field in mMsg on both success and failure, so
 * getMsg is only meaningful after a reply has been parsed. On state 200 the returned pair holds
 * the code taken from the first data element; on any other state it holds the message instead.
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
 * 发送验证
 */
public class ProtocolGetSecurityCode extends ProtocolBase {

	private static final String ACTION = "get_check_code";
	
	private String mUserName;
	private String mType;
	/**
	 * Filled only by parseResult; it is null until a reply has been parsed.
	 */
	private String mMsg;


	public ProtocolGetSecurityCode(final Context context, final String pUserName, final String pType, final IProtocolListener listener) {
		super(context, listener);
		this.mUserName 	= pUserName;
		this.mType 		= pType;
	}

	public String getMsg() {
		return mMsg;
	}
	
	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();

		try {
			JSONObject obj = new JSONObject();
			obj.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("user_name", mUserName);
			params.put("type", 		mType);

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
		
		KeyValuePair res = null;
		
		try {
			JSONObject obj = result.getJSONObject(0);
			int status = obj.getInt("state");

			if (status == 200) {
				
				JSONArray array = obj.getJSONArray("data");
				
				// The code is the "data" field nested inside the first element of the "data"
				// array. optString gives an empty string if that inner field is absent. An empty
				// array makes getJSONObject(0) throw, so the method returns ERROR.
				String code = array.getJSONObject(0).optString("data");
				mMsg = obj.optString("msg");

				res =  new KeyValuePair<Integer, Object>(status, code);
				
			}
			else {
				// On failure the message is required; a missing "msg" throws, and ERROR is
				// returned instead of the state.
				String msg = obj.getString("msg");
				mMsg = msg;
				return new KeyValuePair<Integer, Object>(status, msg);
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());

			return ERROR;
		}
		
		return res;
	}
}
