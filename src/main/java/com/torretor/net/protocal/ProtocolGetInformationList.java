/*
 * Requests one page of information items within a column. The column id and page window, fixed in
 * the constructor, go out as column_id, start and size in a single {action, params} request.
 * parseResult accepts a one-element reply with state 200, builds an InformationListBean for each
 * entry of data in order, and returns the list paired with 200. Any failure is logged and returns
 * ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.InformationListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取栏目资讯列表
 */
public class ProtocolGetInformationList extends ProtocolBase {

	private final static String ACTION = "get_information_list";
	private int mStart;
	private int mSize;
	/**
	 * Together with mStart and mSize this identifies the page; none of them is validated here.
	 */
	private String mColumnId;

	public ProtocolGetInformationList(Context context,
			IProtocolListener iProtocolListener, String columnId, int start,
			int size) {
		super(context, iProtocolListener);

		this.mColumnId = columnId;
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
			params.put("column_id", mColumnId);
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
		// A reply that is null or not exactly one element is rejected before any parsing.
		if (jasonArray == null || jasonArray.length() != 1) {
			return ERROR;
		}
		try {
			JSONObject json = jasonArray.getJSONObject(0);

			int state = json.getInt("state");

			if (state == 200) {
				// A missing or non-array data value throws, so it reaches the JSONException
				// branch.
				JSONArray jArray = json.getJSONArray("data");
				if (jArray != null) {
					List<InformationListBean> resList = new ArrayList<InformationListBean>();
					// A data array of zero entries still yields 200 with an empty list.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						InformationListBean hBean = new InformationListBean(
								jObject, mContext);
						resList.add(hBean);
					}

					return new KeyValuePair(200, resList);
				}
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		} catch (Exception e) {
			// Catches failures outside JSON parsing, such as those from the bean constructor, so
			// they also end in ERROR.
			Log.d("TAG", e.getMessage() + "");
		}
		return ERROR;
	}

}
