/*
 * Sends an "upload_icon" request with the user id and icon value, then reports the new icon
 * address or the server's error. On state 200 it hands the returned "icon" to UserManager so the
 * stored user gets the new icon, and it returns that state with the address. On any other state it
 * saves "msg" for getError and returns that state with the message. Only a malformed reply gives
 * ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUpdateIcon extends ProtocolBase {

	private static final String ACTION = "upload_icon";
	private String mUserId;
	/**
	 * Holds the last failure message, and it stays null after a success.
	 */
	private String mError;
	private String icon;
	public ProtocolUpdateIcon(Context context, String userId, String icon,
			IProtocolListener listener) {
		super(context, listener);
		this.mUserId = userId;
		this.icon = icon;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resultArray=new JSONArray();
		JSONObject resultItem=new JSONObject();
		try{
			resultItem.put("action", ACTION);
			JSONObject params =new JSONObject();
			params.put("user_id", this.mUserId);
			params.put("user_icon", this.icon);
			resultItem.put("params", params);
			
		}catch(Exception e){	
		}
		resultArray.put(resultItem);
		return resultArray;
	}
	/**
	 * 请求失败时服务器返回的错误提示语
	 */
	public String getError(){
		return this.mError;
	}

	@Override
	public Object parseResult(JSONArray resultArray) {
		// The raw reply is logged under the tag "TAG" before it is validated.
		Log.i("TAG", "resultArray"+resultArray);
		if (resultArray == null || resultArray.length() != 1){
			return ERROR;
		}
		try{
			JSONObject resultobjeck=resultArray.getJSONObject(0);
			int state = resultobjeck.getInt("state");
			if(state==HttpURLConnection.HTTP_OK){
				JSONObject dataObj=resultobjeck.getJSONObject("data");
				if(dataObj!=null){
					//需要后台返回更新后的头像地址
					UserManager.getInst(mContext).updateUserIcon(dataObj.optString("icon"), mContext);
				}
				// optString returns "" when "icon" is missing, so success is still reported, with
				// an empty address.
				return new KeyValuePair<Integer, Object>(state,dataObj.optString("icon"));
			}else{
				// getString throws when "msg" is absent, so a failing reply without a message
				// returns ERROR instead of a pair.
				String msg=resultobjeck.getString("msg");
				if (msg!=null) {
					mError=msg;
				}
				return new KeyValuePair<Integer, Object>(state, msg);
			}
		}catch(JSONException e){
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
