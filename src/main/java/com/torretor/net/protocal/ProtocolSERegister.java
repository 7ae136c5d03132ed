/*
 * Builds the one-element "general_register" request from the account, device id, password and user
 * type, then turns the server's one-element reply into a result. On state 200, parseResult builds
 * a UserInfoBean from the first entry of "data", stores the credentials and user info through
 * UserManager, and returns a KeyValuePair of 200 and the bean. On any other state it records "msg"
 * for getMsg and returns ERROR. getUserInfoBean and getMsg stay null until parseResult has filled
 * them.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSERegister extends ProtocolBase {
	private static final String ACTION = "general_register";
	private UserInfoBean mUserInfoBean;
	private String mAccount;
	private String mImei;
	private String mPassword;
	private int mUserType;
	private String mMsg;

	public ProtocolSERegister(Context context, String account, String imei, String pwd, int userType, IProtocolListener listener) {
		super(context, listener);
		this.mAccount = account;
		this.mImei = imei;
		this.mPassword = pwd;
		this.mUserType = userType;
	}

	public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}
	
	public String getMsg(){
		return mMsg;
	}
	
	@Override
	public JSONArray generateParams() {
		JSONArray paramsArray = new JSONArray();
		JSONObject param = new JSONObject();
		// A JSONException here is swallowed, so the array still receives whatever part of the
		// object was filled before the failure.
		try {
			param.put("action", ACTION);
			{
				JSONObject params = new JSONObject();
				params.put("account", mAccount);
				params.put("imei", mImei);
				params.put("pwd", mPassword);
				params.put("user_type", mUserType);				
				param.put("params", params);
			}
		} catch (JSONException e) {
		}
		paramsArray.put(param);
		return paramsArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		// A null or empty reply, or one with more than one element, is rejected before any
		// parsing.
		if (result == null || result.length() != 1) {
			return ERROR;
		}

		try {
			JSONObject data = result.getJSONObject(0);
			int state = data.getInt("state");
			if (state == HttpURLConnection.HTTP_OK) {
				JSONArray userArray = data.getJSONArray("data");
				// getJSONArray throws when "data" is missing, so that case ends in the catch and
				// returns ERROR.
				if (userArray != null) {
					// Only the first user entry is used, and an empty "data" array throws, which
					// leads to ERROR.
					JSONObject userData = userArray.getJSONObject(0);
					mUserInfoBean = new UserInfoBean(userData);
					// 用户注册成功保存用户信息
					UserManager.getInst(mContext).keepUserInfo(mContext, mAccount, mPassword, "normal");
					UserManager.getInst(mContext).setUserInfo(mUserInfoBean, true);
					return new KeyValuePair<Integer, Object>(HttpURLConnection.HTTP_OK, mUserInfoBean);
				}
			}else{
				// A failing state with no "msg" key throws here, so mMsg keeps its old value and
				// ERROR is returned.
				mMsg = data.getString("msg");
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
