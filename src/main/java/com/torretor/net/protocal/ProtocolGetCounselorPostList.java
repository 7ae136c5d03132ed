/*
 * Requests one page of a counselor's posts and returns them as CounselorPostListBean objects. The
 * counselor id and the page window are fixed at construction and sent as b_user_id, start and size
 * in a single {action, params} request. parseResult needs a one-element reply with state 200 and a
 * data array, and returns the beans paired with 200. Anything else, including a thrown exception,
 * yields ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.CounselorPostListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询师帖子列表
 */
public class ProtocolGetCounselorPostList extends ProtocolBase {
	private final static String ACTION = "counselor_post";

	private int mStart;
	private int mSize;
	/**
	 * Sent as b_user_id; with a null id, JSONObject.put drops the key rather than sending a null
	 * value.
	 */
	private String mCounselorId;

	public ProtocolGetCounselorPostList(Context context, String counselorId,
			int start, int size, IProtocolListener listener) {
		super(context, listener);

		this.mCounselorId = counselorId;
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
		// Exactly one reply object is expected, since only one request was built.
		if (jasonArray == null || jasonArray.length() != 1) {
			return ERROR;
		}
		try {
			JSONObject json = jasonArray.getJSONObject(0);

			int state = json.getInt("state");

			if (state == 200) {
				JSONArray jArray = json.getJSONArray("data");
				if (jArray != null) {
					List<CounselorPostListBean> resList = new ArrayList<CounselorPostListBean>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						// This bean is built from the entry alone, with no Context passed.
						CounselorPostListBean hBean = new CounselorPostListBean(
								jObject);
						resList.add(hBean);
					}

					return new KeyValuePair(200, resList);
				}
			}
		} catch (JSONException e) {
			// JSON errors such as a missing state or data key end in ERROR after logging.
			Logger.v(e.getMessage());
		} catch (Exception e) {
			// The empty-string append keeps the log call from receiving a null message.
			Log.d("TAG", e.getMessage() + "");
		}
		return ERROR;
	}
}
