/*
 * Requests the list of columns with "get_column". It parses each element of the reply's "data"
 * array into a ColumnBean. The list is kept for getColumnBean and returned in a 200 pair, and any
 * failure returns ERROR without keeping a message.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.ColumnBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetColumn extends ProtocolBase{

	private static final String ACTION = "get_column";
	/**
	 * Null before the first successful parse. Each successful parse replaces it with a new list.
	 */
	private ArrayList<ColumnBean> mColumnBean;

	public ProtocolGetColumn(Context context, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			// "params" is sent as an empty string, not as an object, since this action takes no
			// arguments.
			actionParams.put("params", "");
		} catch (JSONException e) {
		}
		requestParams.put(actionParams);
		return requestParams;
	}

	public ArrayList<ColumnBean> getColumnBean() {
		return mColumnBean;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				// A missing "state" throws here, and a non-200 state skips the body; both end in
				// ERROR.
				int state = jsonObject.getInt("state");
				
				if (state == 200) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (jsonArray != null) {
						// The field gets a new list before the loop, so an empty "data" array
						// yields an empty list under state 200. A failure part way leaves only the
						// beans built before it.
						mColumnBean = new ArrayList<ColumnBean>();
						for (int n=0; n<jsonArray.length(); n++) {
							JSONObject dataObj = jsonArray.getJSONObject(n);
							ColumnBean hBean = new ColumnBean(dataObj);
							mColumnBean.add(hBean);
						}
						return new KeyValuePair<Integer, Object>(200, mColumnBean);
					}
				}

			} catch (JSONException e) {
				Logger.v(e.getMessage());
			}
		}
		return ERROR;
	}

}
