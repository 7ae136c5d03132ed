/*
 * Sends a "submit_audit" request for one user id. parseResult returns a KeyValuePair of 200 and
 * the "data" value as text only when the single reply element has state 200. Any other state, a
 * missing key or a malformed reply gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSubmitAudit extends ProtocolBase{
	private static final String ACTION = "submit_audit";
	private String mUserId;

	public ProtocolSubmitAudit(Context context, String userId,
			IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		this.mUserId=userId;
	}
	
	@Override
	public JSONArray generateParams() {
		JSONArray resultArray = new JSONArray();
		JSONObject resultItemObject = new JSONObject();
		try{
			resultItemObject.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("user_id", mUserId);
			resultItemObject.put("params", params);
		}catch(JSONException e){
			
		}
		resultArray.put(resultItemObject);
		return resultArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		if (result == null || result.length() != 1) {
			return ERROR;
		}
		try{
			JSONObject data=result.getJSONObject(0);
			int state=data.getInt("state");
			if(state==HttpURLConnection.HTTP_OK){
				// getString turns a non-string "data", such as a number or an object, into its
				// text form, and it throws when the key is absent.
				String datas=data.getString("data");
				if(datas!=null){
					return new KeyValuePair<Integer, Object>(HttpURLConnection.HTTP_OK,datas);
				}
			}
			
		}catch(JSONException e){
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
