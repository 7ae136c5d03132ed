/*
 * Fetches a page of entries under the "my_info" action and parses them into NewsBean objects. The
 * constructor takes the user id and a start/size window, and generateParams wraps them in the
 * usual one-element action/params array. parseResult checks for a single reply object with state
 * 200 before turning each "data" element into a bean. The list is returned only inside the result
 * pair; no copy is kept on the instance.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.NewsBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心--评论信息
 * 
 */
public class ProtocolNews extends ProtocolBase {

	private final static String ACTION = "my_info";
	private String mUserId;
	private int mStart;
	private int mSize;

	public ProtocolNews(Context context, String user_id, int start, int size, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);

		mUserId = user_id;
		mStart = start;
		mSize = size;
	}

	@Override
	public JSONArray generateParams() {
		// For example, user "u1" with start 20 and size 10 gives
		// [{"action":"my_info","params":{"user_id":"u1","start":20,"size":10}}].
		JSONArray rootJsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("user_id", mUserId);
			params.put("start", mStart);
			params.put("size", mSize);
			jsonObject.put("params", params);
		} catch (JSONException e) {
		}

		rootJsonArray.put(jsonObject);
		return rootJsonArray;
	}

	@Override
	public Object parseResult(JSONArray resultJSONArray) {
		Object resultObject = null;
		if (resultJSONArray != null && resultJSONArray.length() == 1) {
			try {
				JSONObject jsonObject = resultJSONArray.getJSONObject(0);
				int state = jsonObject.getInt("state");
				if (state == 200) {
					JSONArray newsArray = jsonObject.getJSONArray("data");
					if (newsArray != null) {
						List<NewsBean> list = new ArrayList<NewsBean>();
						for (int i = 0; i < newsArray.length(); i++) {
							// A non-object element makes getJSONObject throw, so one bad entry
							// turns the whole reply into ERROR rather than being skipped.
							NewsBean newBean = new NewsBean(newsArray.getJSONObject(i));
							list.add(newBean);
						}
						resultObject = new KeyValuePair<Integer, Object>(200, list);
					} else {
						resultObject = ERROR;
					}
				} else {
					resultObject = ERROR;
				}
			} catch (JSONException e) {
				Logger.v(e.getMessage());
				resultObject = ERROR;
			}
		} else {
			resultObject = ERROR;
		}
		return resultObject;
	}
}
