/*
 * Loads a user's collection with "get_collection". It parses each element of the reply's "data"
 * array into a CollectListBean. The list is stored for getCollectionList and returned in a 200
 * pair. A non-200 reply is returned as a pair of that state and the server's "msg", so the failure
 * reason reaches the caller directly instead of becoming ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.CollectListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetCollectList extends ProtocolBase{

	private static final String ACTION = "get_collection";
	private String mUserId;
	/**
	 * Null until the first successful parse. Each later parse replaces it with a new list.
	 */
	private List<CollectListBean> mCollectBeanList;
	
	public ProtocolGetCollectList(Context context, String userId, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mUserId = userId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("user_id", mUserId);
			actionParams.put("params", params);
		} catch (JSONException e) {
		}
		requestParams.put(actionParams);
		return requestParams;
	}
	
	public List<CollectListBean> getCollectionList() {
		return mCollectBeanList;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				int state = jsonObject.getInt("state");
				// For example, a reply with state 404 and a "msg" returns the pair (404, msg).
				// ERROR is returned only when the reply's shape or fields cannot be read,
				// including a non-200 reply without "msg".
				if (state != 200) {
					String msg = jsonObject.getString("msg");
					return new KeyValuePair<Integer, Object>(state, msg);
				} else {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (jsonArray != null) {
						// The field is assigned before the loop. If an element fails part way, the
						// field keeps the beans built so far while the method returns ERROR.
						mCollectBeanList = new ArrayList<CollectListBean>();
						for (int n=0; n<jsonArray.length(); n++) {
							JSONObject objData = jsonArray.getJSONObject(n);
							CollectListBean hBean = new CollectListBean(objData);
							mCollectBeanList.add(hBean);
						}
						return new KeyValuePair<Integer, Object>(200, mCollectBeanList);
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
