/*
 * Loads the full content of one information item by id. generateParams sends the id as info_id.
 * parseResult reads data as a single object, builds an InformationContentBean from it, keeps it in
 * a field for getInfoContentBean and returns it paired with 200.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.InformationContentBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetInfoContent extends ProtocolBase {

	private final static String ACTION = "get_information_detail";
	private InformationContentBean mInfoContentBean;
	/**
	 * Item id sent as info_id; not checked for null or empty here.
	 */
	private String infoId;

	public ProtocolGetInfoContent(Context context,
			IProtocolListener iProtocolListener, String id) {
		super(context, iProtocolListener);
		this.infoId = id;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("info_id", infoId);

			jo.put("params", params);
		} catch (JSONException e) {
		}
		ja.put(jo);
		return ja;
	}

	/**
	 * Returns null until parseResult has succeeded at least once.
	 */
	public InformationContentBean getInfoContentBean() {
		return mInfoContentBean;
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
				// Here data must be a single object, not an array as in the list requests; an
				// array under data throws and yields ERROR.
				JSONObject dataObj = json.getJSONObject("data");
				if (dataObj != null) {
					mInfoContentBean = new InformationContentBean(dataObj);
					return new KeyValuePair(200, mInfoContentBean);
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are caught; other exceptions from the bean constructor reach the
			// caller.
			Logger.v(e.getMessage());
		}
		return ERROR;

	}
}
