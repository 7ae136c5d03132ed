/*
 * Removes one collection entry for a user by sending "delete_collection" with both ids. On a 200
 * state it returns the reply's "data" text in a 200 pair. Any other outcome returns ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolDeleteCollection extends ProtocolBase{

	private static final String ACTION = "delete_collection";
	private String mUserId;
	private String mCollectionId;
	
	public ProtocolDeleteCollection(Context context,
			String userId, String collectionId, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mUserId = userId;
		mCollectionId = collectionId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("user_id", mUserId);
			params.put("collection_id", mCollectionId);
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
					// getString turns a non-string "data" value into its text form. It throws when
					// the key is absent, which leads to ERROR.
					String msg = jsonObject.getString("data");
					if (msg != null) {
						return new KeyValuePair<Integer, Object>(200, msg);
					}
				}

			} catch (JSONException e) {
				Logger.v(e.getMessage());
			} catch (Exception e) {
				Log.d("TAG", e.getMessage() + "");
			}
		}
		return ERROR;
	}

}
