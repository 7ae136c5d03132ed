/*
 * Requests the full circle list with a "get_circle_list" action that has no parameters. It
 * converts each element of the reply's "data" array into a CircleListBean. The list is returned in
 * a 200 pair and is not kept on this object, so each parse yields a fresh list.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.CircleListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetCircleList extends ProtocolBase{

	private static final String ACTION = "get_circle_list";
	
	public ProtocolGetCircleList(Context context,
			IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
	}

	@Override
	public JSONArray generateParams() {
		
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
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
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (jsonArray != null) {
						// An empty "data" array still succeeds and yields an empty list under
						// state 200.
						List<CircleListBean> resList = new ArrayList<CircleListBean>();
						for (int n=0; n<jsonArray.length(); n++) {
							JSONObject objData = jsonArray.getJSONObject(n);
							// Unlike the other beans in these requests, CircleListBean also
							// receives the Context.
							CircleListBean hBean = new CircleListBean(objData, mContext);
							resList.add(hBean);
						}
						return new KeyValuePair<Integer, Object>(200, resList);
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
