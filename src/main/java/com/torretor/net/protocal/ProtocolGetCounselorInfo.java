/*
 * Fetches one counselor's profile by id and keeps the parsed bean for later reads. generateParams
 * sends the action with b_user_id. parseResult takes the first object of the reply's data array,
 * stores it in mCounselorInfoBean and returns it paired with 200. getCounselorInfoBean returns
 * null until a parse has succeeded.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.CounselorInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取咨询咨询师信息或个人信息
 */
public class ProtocolGetCounselorInfo extends ProtocolBase {

	private final static String ACTION = "counselor_info";
	private String mBUserId;
	/**
	 * Set only by a successful parseResult; a failed parse leaves the earlier value in place.
	 */
	private CounselorInfoBean mCounselorInfoBean;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param listener
	 * @param bUserId
	 *            咨询师id
	 */
	public ProtocolGetCounselorInfo(Context context,
			IProtocolListener listener, String bUserId) {
		super(context, listener);

		this.mBUserId = bUserId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("b_user_id", mBUserId);

			jo.put("params", params);
		} catch (JSONException e) {
		}
		ja.put(jo);
		return ja;
	}

	public CounselorInfoBean getCounselorInfoBean() {
		return mCounselorInfoBean;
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
				// Only the first entry of data is used; an empty array makes getJSONObject throw,
				// which ends in ERROR.
				JSONObject dataObj = json.getJSONArray("data").getJSONObject(0);
				if (dataObj != null) {
					mCounselorInfoBean = new CounselorInfoBean(dataObj);
					return new KeyValuePair(200, mCounselorInfoBean);
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are caught here; an exception from the bean constructor reaches the
			// caller.
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
