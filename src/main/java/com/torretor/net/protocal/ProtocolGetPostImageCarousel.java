/*
 * Loads the image carousel for a given numeric type. generateParams sends the type under the
 * action name in a single {action, params} request. parseResult accepts a one-element reply with
 * state 200, turns each entry of data into a PostCarouselBean in order, and returns the list
 * paired with 200. Other replies give ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.PostCarouselBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帖子图片轮播
 */
public class ProtocolGetPostImageCarousel extends ProtocolBase {

	private final static String ACTION = "get_carousel_list";
	/**
	 * Sent as a number under type; its value is not checked here.
	 */
	private int mType;

	public ProtocolGetPostImageCarousel(Context context, int type,
			IProtocolListener listener) {
		super(context, listener);

		this.mType = type;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("type", mType);

			jo.put("params", params);
		} catch (JSONException e) {
		}
		ja.put(jo);
		return ja;
	}

	@Override
	public Object parseResult(JSONArray jasonArray) {
		if (jasonArray == null || jasonArray.length() != 1) {
			// A reply without exactly one element is rejected at once.
			return ERROR;
		}
		try {
			JSONObject json = jasonArray.getJSONObject(0);

			int state = json.getInt("state");

			if (state == 200) {
				// A missing data key throws and ends in ERROR through the catch.
				JSONArray jArray = json.getJSONArray("data");
				if (jArray != null) {
					List<PostCarouselBean> resList = new ArrayList<PostCarouselBean>();
					// An empty data array yields 200 with an empty list.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						PostCarouselBean hBean = new PostCarouselBean(jObject,
								mContext);
						resList.add(hBean);
					}

					return new KeyValuePair(200, resList);
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are handled; exceptions from the bean constructor propagate to the
			// caller.
			Logger.v(e.getMessage());
		}
		return ERROR;
	}
}
