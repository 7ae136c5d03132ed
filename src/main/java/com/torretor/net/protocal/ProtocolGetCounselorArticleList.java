/*
 * Requests one page of a counselor's articles and turns the reply into a list of article beans.
 * The constructor stores the counselor id and the page window. generateParams wraps them with the
 * action name into a one-element array holding {action, params}. parseResult accepts a one-element
 * reply and, when its state is 200, maps each entry of data to a CounselorArticleListBean,
 * returning the list paired with 200; any other shape or state gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.CounselorArticleListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询师文章列表
 */
public class ProtocolGetCounselorArticleList extends ProtocolBase {
	private final static String ACTION = "counselor_article";

	/**
	 * Sent unchanged as start and size; no range check is made here.
	 */
	private int mStart;
	private int mSize;
	private String mCounselorId;

	public ProtocolGetCounselorArticleList(Context context,
			String counselorId, int start, int size,
			IProtocolListener listener) {
		super(context, listener);

		mCounselorId = counselorId;
		mStart = start;
		mSize = size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("b_user_id", mCounselorId);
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
		// The reply must hold exactly one object, matching the single request built in
		// generateParams; an empty or longer array is rejected.
		if (jasonArray == null || jasonArray.length() != 1) {
			return ERROR;
		}
		try {
			JSONObject json = jasonArray.getJSONObject(0);

			int state = json.getInt("state");

			if (state == 200) {
				JSONArray jArray = json.getJSONArray("data");
				if (jArray != null) {
					List<CounselorArticleListBean> resList = new ArrayList<CounselorArticleListBean>();
					// An empty data array still succeeds and yields 200 with an empty list.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						CounselorArticleListBean hBean = new CounselorArticleListBean(
								jObject, mContext);
						resList.add(hBean);
					}

					return new KeyValuePair(200, resList);
				}
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		} catch (Exception e) {
			// Appending an empty string keeps the logged message non-null even when the exception
			// carries no message.
			Log.d("TAG", e.getMessage() + "");
		}
		return ERROR;
	}

}
