/*
 * Requests one page of the counselor list, filtered by nothing but start and size. generateParams
 * builds the single {action, params} request. parseResult accepts a one-element reply whose state
 * is 200, builds a CounselorListBean from each entry of data in order, and returns the list paired
 * with 200. Missing keys, a non-200 state or a wrong array length give ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.CounselorListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询师列表
 */
public class ProtocolGetCounselorList extends ProtocolBase {

	private final static String ACTION = "get_counselor_list";
	private int mStart;
	private int mSize;

	public ProtocolGetCounselorList(Context context, IProtocolListener listener,
			int start, int size) {
		super(context, listener);

		this.mStart = start;
		this.mSize = size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("start", mStart);
			params.put("size", mSize);

			jo.put("params", params);
		} catch (JSONException e) {
		}
		ja.put(jo);
		return ja;
	}

	@Override
	public Object parseResult(JSONArray jasonArray) {
		// A null reply, or one not of exactly one element, ends here before state is read.
		if (jasonArray == null || jasonArray.length() != 1) {
			return ERROR;
		}
		try {
			JSONObject json = jasonArray.getJSONObject(0);

			int state = json.getInt("state");

			// Any state but 200 falls through to ERROR, so the server's own code is not passed on
			// to the caller.
			if (state == 200) {
				JSONArray jArray = json.getJSONArray("data");
				if (jArray != null) {
					List<CounselorListBean> resList = new ArrayList<CounselorListBean>();
					// Beans keep the order of the data array, so list index i matches data entry
					// i.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						CounselorListBean hBean = new CounselorListBean(
								jObject, mContext);
						resList.add(hBean);
					}

					return new KeyValuePair(200, resList);
				}
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		} catch (Exception e) {
			// Other failures, such as those from a bean constructor, are logged and also turned
			// into ERROR.
			Log.d("TAG", e.getMessage() + "");
		}
		return ERROR;
	}
}
