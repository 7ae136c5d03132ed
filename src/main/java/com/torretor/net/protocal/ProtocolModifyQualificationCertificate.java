/*
 * Submits a qualification certificate number and picture for a user and copies what the server
 * confirms onto the cached user info. On state 200 the number in data is written, the picture is
 * written only when it is non-empty, and the user info is returned with the state. On any other
 * state the server's msg is saved for getError and returned with the state.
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

public class ProtocolModifyQualificationCertificate extends ProtocolBase {

	private final static String ACTION = "modify_qualification_certificate";
	private String mUserId;
	private String mNum;
	private String icon;
	private String mError;
	public ProtocolModifyQualificationCertificate(Context context, String userId,
			String num,String icon, IProtocolListener listener) {
		super(context, listener);
		mUserId = userId;
		mNum = num;
		this.icon=icon;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("action", ACTION);
			JSONObject paramObject = new JSONObject();
			paramObject.put("b_user_id", mUserId);
			paramObject.put("certificate_num", mNum);
			paramObject.put("certificate_pic",icon);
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
					JSONObject cerObject = object.getJSONObject("data");
					if (cerObject != null) {
						// optString without a fallback gives an empty string for a missing key, so
						// a reply whose data is {} sets the stored certificate number to empty.
						String num = cerObject.optString("certificate_num");
						String pic = cerObject.optString("certificate_pic");
						UserManager.getInst(mContext).getUserInfo()
								.setCertificateNumber(num);
						// The length check keeps the existing picture when the reply omits
						// certificate_pic or leaves it blank.
						if(pic!=null&&pic.length()>0){
							UserManager.getInst(mContext).getUserInfo()
							.setCertificatePicture(pic);
						}
					}
					result = new KeyValuePair<Integer, Object>(state,
							UserManager.getInst(mContext).getUserInfo());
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
