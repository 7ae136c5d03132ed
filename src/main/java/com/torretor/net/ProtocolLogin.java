/*
 * Builds the login request for normal and third-party accounts and, on a good reply, stores the
 * user, the credentials and a push alias. The reply becomes (200, user info) or (-1, server
 * message), the shapes ProtocolBase maps to onSuccess and onFailure.
 */
package com.torretor.net;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.proguard.y;
import com.torretor.beans.UserInfoBean;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolLogin extends ProtocolBase {
	public final static String TYPE_NORMAL = "normal";
	public final static String TYPE_QQ = "qq";
	public final static String TYPE_WEIBO = "weibo";
	private final static String ACTION = "login";

	/**
	 * Holds one of the TYPE_ constants; generateParams calls equals on it, so it must not be null.
	 */
	private String mType;
	private String mUserName;
	private String mPwd;
	private String mMsg;
	private UserInfoBean mUserInfoBean;
	private PushAgent mPushAgent;

	public ProtocolLogin(Context context, String type, String userName, String pwd, IProtocolListener listener) {
		super(context, listener);
		mType = type;
		mUserName = userName;
		mPwd = pwd;
		mPushAgent = PushAgent.getInstance(context);
	}

	public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}

	public String getMsg() {
		return mMsg;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put(NAME_ACTION, ACTION);
			JSONObject paramObject = new JSONObject();
			paramObject.put("type", mType);
			// For third-party types the user name and password fields carry the open id and access
			// token; only qq and weibo add an app id.
			if(mType.equals(TYPE_NORMAL)){
				paramObject.put("user_name", mUserName);
				paramObject.put("pwd", mPwd);
			}else{
				paramObject.put("open_id", mUserName);
				paramObject.put("access_token", mPwd);
				if(mType.equals(TYPE_QQ)){
					paramObject.put("app_id", "YOUR_QQ_APP_ID");//qq
				}else if(mType.equals(TYPE_WEIBO)){
					paramObject.put("app_id", "YOUR_WEIBO_APP_ID");//weibo
				}
			}
			object.put(NAME_PARAMS, paramObject);
		} catch (JSONException e) {
		}
		resArray.put(object);
		return resArray;
	}

	@Override
	public void postRequest() {
		// Sets the logging-in flag before the request goes out, unless the user is already logged
		// in.
		if (!UserManager.getInst(mContext).isLogined()) {
			UserManager.getInst(mContext).setLogining(true);
		}
		super.postRequest();
	}

	@Override
	public Object parseResult(JSONArray resultArray) {
		if (resultArray == null || resultArray.length() != 1) return ERROR;
		try {
			JSONObject object = resultArray.getJSONObject(0);
			int state = object.getInt(NAME_STATE);
			if (state != 200) {
				// A non-200 state keeps the server's message but reports -1 as the code.
				return (new KeyValuePair<Integer, Object>(-1, object.getString(NAME_MSG)));
			}

            JSONArray arr = object.getJSONArray(NAME_DATA);
			if (arr != null) {
				// Only the first element of the data array is read as the user.
				JSONObject dataObj = arr.getJSONObject(0);
				mUserInfoBean = new UserInfoBean(dataObj);
				UserManager.getInst(mContext).keepUserInfo(mContext, mUserName, mPwd, mType);
				UserManager.getInst(mContext).setUserInfo(mUserInfoBean, true);
				Runnable addAliasRun = new Runnable() {
					@Override
					public void run() {
						try {
							// Runs on its own thread, so parseResult returns without waiting for
							// the alias registration.
							mPushAgent.addAlias(mUserInfoBean.userId, "ID");
						} catch (y.e e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				new Thread(addAliasRun).start();
				return new KeyValuePair<Integer, Object>(200, mUserInfoBean);
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}
		return ERROR;
	}
}
