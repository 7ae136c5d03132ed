/*
 * Sends a "complete_reservation" request with a reservation id, a text evaluation and three float
 * ratings, then records the reservation state and completion time from the reply. The constructor
 * fixes every request value. generateParams nests them under "params" in a single action object.
 * parseResult fills mReservationState and mCompleteTime, which the getters expose only after a 200
 * reply whose "data" is an object.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCompleteReservation extends ProtocolBase{

	private static final String ACTION = "complete_reservation";
	private String mReservationId;
	private String mAdvice;
	private float mConsultAttitude;
	private float mProfessionalSkill;
	private float mAdvisoryEffect;
	private String mReservationState;
	/**
	 * A boxed Long that stays null until parseResult succeeds. optLong stores 0 when
	 * "complete_time" is absent or not numeric.
	 */
	private Long mCompleteTime;
	
	
	public ProtocolCompleteReservation(Context context, String reservationId,
			String advice, float consultAttitude, float professionalSkill, float advisoryEffect,
			IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mReservationId = reservationId;
		mAdvice = advice;
		mConsultAttitude = consultAttitude;
		mProfessionalSkill = professionalSkill;
		mAdvisoryEffect = advisoryEffect;
	}

	public String getmReservationState() {
		return mReservationState;
	}

	/**
	 * Unboxes mCompleteTime, so call it only after parseResult has returned the 200 pair.
	 */
	public long getmCompleteTime() {
		return mCompleteTime;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("reservation_id", mReservationId);
			// The advice text goes out under the key "evaluate".
			params.put("evaluate", mAdvice);
			// Ratings are sent as JSON numbers, so a rating of 4.5f goes out as 4.5.
			params.put("consult_attitude", mConsultAttitude);
			params.put("professional_skill", mProfessionalSkill);
			params.put("advisory_effect", mAdvisoryEffect);
			actionParams.put("params", params);
		} catch (JSONException e) {
		}
		requestParams.put(actionParams);
		return requestParams;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				// getInt throws if "state" is missing, and the catch below turns that into ERROR.
				int state = jsonObject.getInt("state");
				
				if (state == 200) {
					JSONObject dataObj = jsonObject.getJSONObject("data");
					if (dataObj != null) {
						mReservationState = dataObj.optString("reservation_state");	//咨询状态
						mCompleteTime = dataObj.optLong("complete_time");	//结束时间
						// The pair carries only the state string; callers read the completion time
						// through getmCompleteTime.
						return new KeyValuePair<Integer, Object>(200, mReservationState);
					}
				}

			} catch (JSONException e) {
				Logger.v(e.getMessage());
			}
		}
		return ERROR;
	}

}
