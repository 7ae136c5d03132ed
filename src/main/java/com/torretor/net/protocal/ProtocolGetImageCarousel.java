/*
 * Loads the image carousel for one column. generateParams sends the column id as column_id in a
 * single {action, params} request. parseResult reads a one-element reply and, on state 200, wraps
 * each entry of data in an InformationPagerBean, returning the list paired with 200. A wrong reply
 * length, a non-200 state or bad JSON gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.InformationPagerBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图片轮播
 */
public class ProtocolGetImageCarousel extends ProtocolBase {

	private final static String ACTION = "get_carousel";
	/**
	 * The column whose carousel is requested, passed through unchanged.
	 */
	private String mColumnId;

	public ProtocolGetImageCarousel(Context context,
			IProtocolListener listener, String columnId) {
		super(context, listener);

		this.mColumnId = columnId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("column_id", mColumnId);

			jo.put("params", params);
			
		} catch (JSONException e) {
		}
		ja.put(jo);
		return ja;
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
				// A missing data key throws rather than returning null, so that case leaves
				// through the catch with ERROR.
				JSONArray jArray = json.getJSONArray("data");
				if (jArray != null) {
					List<InformationPagerBean> resList = new ArrayList<InformationPagerBean>();
					// An empty data array yields 200 with an empty list.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						InformationPagerBean hBean = new InformationPagerBean(
								jObject, mContext);
						resList.add(hBean);
					}

					return new KeyValuePair(200, resList);
				}
			}
		} catch (JSONException e) {
			// Only JSONException is handled; other exceptions from the bean constructor propagate
			// to the caller.
			Logger.v(e.getMessage());
		}
		return ERROR;
	}
}
