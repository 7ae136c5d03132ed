/*
 * Sends account edits (nickname, address, birthday, sex and the old and new passwords) and mirrors
 * the values the server confirms onto the cached user info. generateParams places every field
 * under params. On state 200, parseResult takes the first object of the data array, writes each
 * returned field directly onto the user info and returns it with 200. Any other state keeps msg in
 * mError and returns the state with the message.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 修改账号密码和基本资料协议交互
 * 
 */
public class ProtocolModifyUserInfo extends ProtocolBase {
	private final static String ACTION = "update_user_info";
	private String mNewPwd;
	private String mOldPwd;
	private String mNickName;
	private String mBirthday;
	private String mAddress;
	private String mUserId;
	/**
	 * Sent as an int; the server's reply updates the stored value only when it is 1 or 2.
	 */
	private int mSex;
	private String mError;

	public ProtocolModifyUserInfo(Context context, String userId,
			String nickName, String address, String birthday, int sex,
			String newPwd, String oldPwd, IProtocolListener listener) {
		super(context, listener);
		mUserId = userId;
		mNickName = nickName;
		mAddress = address;
		mBirthday = birthday;
		mSex = sex;
		mNewPwd = newPwd;
		mOldPwd = oldPwd;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("action", ACTION);
			JSONObject paramObject = new JSONObject();
			paramObject.put("user_id", mUserId);
			paramObject.put("nick_name", mNickName);
			// JSONObject.put with a null value removes the key, so any field the caller passes as
			// null is left out of params.
			paramObject.put("new_password", mNewPwd);
			paramObject.put("old_password", mOldPwd);
			paramObject.put("address", mAddress);
			paramObject.put("birthday", mBirthday);
			paramObject.put("sex", mSex);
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
					JSONArray arry = object.getJSONArray("data");
					if (arry != null) {
						// Only the first element is read; an empty data array makes
						// getJSONObject(0) throw, which ends in ERROR.
						JSONObject dataObj = arry.getJSONObject(0);
						String sessionId = dataObj.optString("session_id", null);
						String userId = dataObj.optString("user_id", null);
						String nickName = dataObj.optString("nick_name", null);
						String area = dataObj.optString("address", null);
						String birthday = dataObj.optString("birthday", null);
						// optInt yields 0 when sex is missing or not numeric, and the check below
						// rejects 0, so the stored sex stays unchanged.
						int sex = dataObj.optInt("sex");

						if (sessionId != null) {
							// The fields are assigned directly rather than through setters, and
							// each one only when the reply contains it.
							UserManager.getInst(mContext).getUserInfo().sessionId = sessionId;
						}
						if (userId != null) {
							UserManager.getInst(mContext).getUserInfo().userId = userId;
						}
						if (nickName != null) {
							UserManager.getInst(mContext).getUserInfo().nickName = nickName;
						}
						if (area != null) {
							UserManager.getInst(mContext).getUserInfo().area = area;
						}
						if (birthday != null) {
							UserManager.getInst(mContext).getUserInfo().birthday = birthday;
						}
						if((sex == 1) || (sex == 2)){
							UserManager.getInst(mContext).getUserInfo().sex = sex;
						}
						result = new KeyValuePair<Integer, Object>(200,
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
