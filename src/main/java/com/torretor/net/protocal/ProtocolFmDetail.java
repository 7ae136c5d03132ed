/*
 * Fetches the detail of one fm item of a given type with "get_fm_detail". On a 200 reply it
 * returns either an FmDetailBean built from "data" or, when "data" is empty, the server's "msg".
 * Because of this, the value in the 200 pair can be a bean or a String, and callers must check its
 * type.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.FmDetailBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolFmDetail extends ProtocolBase{

	private static final String ACTION = "get_fm_detail";
	private String mFmId;
	private String mType;
	
	public ProtocolFmDetail(Context context,
			String fmId, String type, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mFmId = fmId;
		mType = type;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("fm_id", mFmId);
			// The type is sent as given, next to the fm id, under "params".
			params.put("type", mType);
			actionParams.put("params", params);
		} catch (JSONException e) {
		}
		requestParams.put(actionParams);
		return requestParams;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				int state = jsonObject.getInt("state");

				if (state == 200) {
					// getString turns an object into its JSON text, which is never empty, so only
					// an empty-string "data" takes the message branch. A missing "data" key throws
					// here and ends in ERROR.
					if (jsonObject.getString("data").equals("")) {
						// A missing "msg" makes getString throw, so even this branch can end in
						// ERROR.
						return new KeyValuePair<Integer, Object>(200, jsonObject.getString("msg"));
					} else {
						JSONObject dataObj = jsonObject.getJSONObject("data");
						if (dataObj != null) {
							FmDetailBean hBean = new FmDetailBean(dataObj);
							return new KeyValuePair<Integer, Object>(200, hBean);
						}
					}
				}
			} catch (JSONException e) {
				Logger.v(e.getMessage());
			}
		}
		return ERROR;
	}

}
