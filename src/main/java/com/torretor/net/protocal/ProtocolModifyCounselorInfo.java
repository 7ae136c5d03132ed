/*
 * Sends a counselor's profile edits and folds the server's answer back into the user info from
 * UserManager. generateParams puts the scalar fields under params and adds each list as a JSON
 * array only when that list is non-null, so a null list leaves its key out of the request.
 * parseResult reads the single reply object. On state 200 it overwrites only the fields and lists
 * the server returned, passes the bean to setUserInfoWhenModified and returns it with 200. Any
 * other state returns that state paired with the server's msg.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolModifyCounselorInfo extends ProtocolBase {
	private final static String ACTION = "update_counselor_info";
	private String mUserId;
	private String mRealName;
	private String mOrgnization;
	/**
	 * Each element is already a JSONObject and goes into the request array as it is, unlike the
	 * three string lists.
	 */
	private List<JSONObject> mCommunicativeWay;
	private List<String> mPracticeExperience;
	private List<String> mSkilledProblem;
	private List<String> mSkilledMethod;

	public ProtocolModifyCounselorInfo(Context context, String userId,
			String realName, String orgnization,
			List<JSONObject> communicativeWay,
			List<String> practiceExperience, List<String> skilledProblem,
			List<String> skilledMethod, IProtocolListener listener) {
		super(context, listener);

		mUserId = userId;
		mRealName = realName;
		mOrgnization = orgnization;
		mCommunicativeWay = communicativeWay;
		mPracticeExperience = practiceExperience;
		mSkilledProblem = skilledProblem;
		mSkilledMethod = skilledMethod;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("action", ACTION);
			JSONObject paramObject = new JSONObject();
			paramObject.put("b_user_id", mUserId);
			paramObject.put("real_name", mRealName);
			paramObject.put("organization", mOrgnization);

			if (mCommunicativeWay != null) {
				JSONArray arrcW = new JSONArray();
				for (int i = 0; i < mCommunicativeWay.size(); i++) {
					arrcW.put(mCommunicativeWay.get(i));
				}
				paramObject.put("communicative_way", arrcW);
			}

			if (mPracticeExperience != null) {
				JSONArray arrP = new JSONArray();
				for (int i = 0; i < mPracticeExperience.size(); i++) {
					// put(i, value) writes at index i; because i counts up from 0 this gives the
					// same order as appending.
					arrP.put(i, mPracticeExperience.get(i));
				}
				paramObject.put("practice_experience", arrP);
			}

			if (mSkilledProblem != null) {
				JSONArray arrsp = new JSONArray();
				for (int i = 0; i < mSkilledProblem.size(); i++) {
					arrsp.put(mSkilledProblem.get(i));
				}
				paramObject.put("skilled_problem", arrsp);
			}

			if (mSkilledMethod != null) {
				JSONArray arrsm = new JSONArray();
				for (int i = 0; i < mSkilledMethod.size(); i++) {
					arrsm.put(mSkilledMethod.get(i));
				}
				paramObject.put("skilled_method", arrsm);
			}

			object.put("params", paramObject);
		} catch (Exception e) {
		}
		array.put(object);
		return array;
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
					JSONObject dataObj = object.getJSONObject("data");
					// The null fallback lets the checks below tell an absent key apart, so keys
					// missing from the reply keep the cached values.
					String sessionId = dataObj.optString("session_id", null);
					String userId = dataObj.optString("b_user_id", null);
					String realName = dataObj.optString("real_name", null);
					String orgnization = dataObj.optString("organization", null);
					dataObj.optJSONArray("communicative_way");
					JSONArray arrp = dataObj
							.optJSONArray("practice_experience");
					JSONArray arrsp = dataObj.optJSONArray("skilled_problem");
					JSONArray arrsm = dataObj.optJSONArray("skilled_method");

					// The setters below act on the bean getUserInfo returns, which is then passed
					// to setUserInfoWhenModified and returned to the caller.
					UserInfoBean userBean = UserManager.getInst(mContext)
							.getUserInfo();

					if (sessionId != null) {
						userBean.setSessionId(sessionId);
					}
					if (userId != null) {

						userBean.setUserId(userId);
					}

					if (realName != null) {
						userBean.setRealName(realName);
					}

					if (orgnization != null) {

						userBean.setOrgnization(orgnization);
					}

					// Returned lists replace the ones the cached bean holds.
					if (arrp != null) {
						userBean.practiceExperience.clear();
						for (int i = 0; i < arrp.length(); i++) {
							// optString(i) stores each element as text, so a numeric entry such as
							// 5 becomes "5".
							userBean.practiceExperience.add(arrp.optString(i));
						}
					}
					if (arrsp != null) {
						userBean.skilledProblem.clear();
						for (int i = 0; i < arrsp.length(); i++) {
							userBean.skilledProblem.add(arrsp.optString(i));
						}
					}
					if (arrsm != null) {
						userBean.skilledMethod.clear();
						for (int i = 0; i < arrsm.length(); i++) {
							userBean.skilledMethod.add(arrsm.optString(i));
						}
					}

					UserManager.getInst(mContext).setUserInfoWhenModified(
							userBean);

					result = new KeyValuePair<Integer, Object>(200,
							userBean);
				} else {
					// getString throws when msg is absent, so a failed reply without a message
					// goes to the catch and ERROR instead of to a state/message pair.
					final String message = object.getString("msg");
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
