/*
 * Asks the server for the newest application package info with a "get_new_apk" action that has no
 * "params". It returns the first object of the reply's "data" array as raw JSON. The caller reads
 * that object's fields directly.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetAPK extends ProtocolBase{

	private static final String ACTION = "get_new_apk";
	
	public ProtocolGetAPK(Context context, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			// The action object is added to the request array inside the try, so the request holds
			// exactly one element whenever the put succeeds.
			requestParams.put(actionParams);
		} catch (Exception e) {
		}
		
		return requestParams;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				int state = jsonObject.getInt("state");
				
				if (state == 200) {
					// "data" must be a non-empty array. A missing key or an empty array throws and
					// leads to ERROR.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					JSONObject objData = jsonArray.getJSONObject(0);
					// The JSONObject is returned without mapping to a bean and is not stored on
					// this object.
					return new KeyValuePair<Integer, Object>(200, objData);
				}

			} catch (JSONException e) {
				Logger.v(e.getMessage());
			}
		}
		return ERROR;
	}

}
