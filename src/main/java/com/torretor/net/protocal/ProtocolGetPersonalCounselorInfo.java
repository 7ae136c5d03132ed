/*
 * Fetches a counselor's own profile and merges it into the current user's stored info instead of
 * building a separate bean. generateParams sends only b_user_id. On a 200 reply, parseResult takes
 * the first entry of data and, when it has an all_organization array, saves that array as a JSON
 * string in preferences under the same key. It then passes the entry to the UserInfoBean held by
 * UserManager through setCounselorInfo, stores the bean back with setUserInfoWhenModified, and
 * returns it paired with 200.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.PreferencesWrapper;
import com.torretor.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取咨询师个人信息
 */
public class ProtocolGetPersonalCounselorInfo extends ProtocolBase {

	private final static String ACTION = "personal_counselor_info";
	private String mUserId;
	private Context mContext;
	/**
	 * Built in the constructor from the context and used only to persist the organization list.
	 */
	public PreferencesWrapper mPreferencesWrapper;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param userId
	 *            咨询师id
	 * @param iProtocolListener
	 */
	public ProtocolGetPersonalCounselorInfo(Context context, String userId,
			IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);

		this.mUserId = userId;
		this.mContext = context;
		// Must run after mContext is assigned, since the wrapper is built from it.
		this.mPreferencesWrapper = new PreferencesWrapper(mContext);
	}

	@Override
	public JSONArray generateParams() {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			jo.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("b_user_id", mUserId);

			jo.put("params", params);
		} catch (JSONException e) {
		}
		ja.put(jo);
		return ja;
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

				// Only the first data entry is read; an empty array throws and ends in ERROR.
				JSONObject jsonOb = json.getJSONArray("data").getJSONObject(0);
				if (jsonOb != null) {
					// 缓存所有机构数据
					JSONArray organizationAll = jsonOb
							.optJSONArray("all_organization");
					// optJSONArray gives null when the key is absent or not an array, so the
					// cached value is then left as it was rather than cleared.
					if (organizationAll != null) {
						mPreferencesWrapper.setStringValueAndCommit(
								"all_organization",
								organizationAll.toString());
					}

					// The counselor fields are written onto the bean UserManager already holds and
					// then stored again, so later reads of the user info see them.
					UserInfoBean userInfoBean = UserManager.getInst(mContext)
							.getUserInfo();
					userInfoBean.setCounselorInfo(jsonOb);
					UserManager.getInst(mContext).setUserInfoWhenModified(
							userInfoBean);

					return new KeyValuePair(200, userInfoBean);
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are caught; other exceptions reach the caller.
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
