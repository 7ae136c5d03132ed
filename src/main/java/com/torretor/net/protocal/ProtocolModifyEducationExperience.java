/*
 * Updates one education-experience entry, chosen by index, and stores the list the server returns
 * on the cached user info. generateParams sends the user id, index, description text and
 * certificate picture. On state 200, parseResult copies each object in data.education_experience
 * into a new list, sets it on the user info and returns that user info with the state. A non-200
 * reply records msg in mError, which getError exposes, and returns the state with that message.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolModifyEducationExperience extends ProtocolBase {
	private final static String ACTION = "modify_education_experience";
	private String mUserId;
	private String mInfo;
	private String mPic;
	/**
	 * Position of the entry being changed; it is sent unchanged.
	 */
	private int mIndex;
	/**
	 * Stays null until a failed reply carries a msg.
	 */
	private String mError;

	public ProtocolModifyEducationExperience(Context context, String userId,
			String info, String pic, int index, IProtocolListener listener) {
		super(context, listener);
		mUserId = userId;
		mInfo = info;
		mPic = pic;
		mIndex = index;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("action", ACTION);
			JSONObject paramObject = new JSONObject();
			paramObject.put("b_user_id", mUserId);
			paramObject.put("index", mIndex);
			paramObject.put("education_experience", mInfo);
			paramObject.put("certificate_pic", mPic);
			object.put("params", paramObject);
		} catch (Exception e) {
		}
		array.put(object);
		return array;
	}

	public String getError() {
		return mError;
	}

	@Override
	public Object parseResult(JSONArray resultArray) {
		Object result;
		if ((resultArray == null) || (!(resultArray.length() == 1))) {
			result = ERROR;
		} else {
			try {
				JSONObject object = resultArray.getJSONObject(0);
				int state = object.getInt("state");
				if (state == 200) {
					JSONObject dataObject = object.getJSONObject("data");
					if (dataObject != null) {
						JSONArray arr = dataObject
								.optJSONArray("education_experience");
						List<JSONObject> json = new ArrayList<JSONObject>();
						// The new list replaces the previous one on the user info, so entries the
						// server leaves out are dropped locally too.
						for (int i = 0; i < arr.length(); i++) {
							json.add(arr.getJSONObject(i));
						}
						UserManager.getInst(mContext).getUserInfo()
								.setEducationExperience(json);
						result = new KeyValuePair<Integer, Object>(state,
								UserManager.getInst(mContext).getUserInfo());
					} else {
						result = ERROR;
					}
				} else {
					final String message = object.getString("msg");
					if (message != null) {
						mError = message;
					}
					result = new KeyValuePair<Integer, Object>(state, message);

				}
			} catch (JSONException e) {
				Logger.v(e.getMessage());
				result = ERROR;
			}
		}
		return result;
	}
}
