/*
 * Ends a reservation by sending "end_reservation" with its id. It keeps the state, start time and
 * end time from a 200 reply for the getters. parseResult returns only the state in its pair, so
 * callers fetch the two times through getmStartTime and getmEndTime afterwards.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolEndReservation extends ProtocolBase{

	private static final String ACTION = "end_reservation";
	/**
	 * Holds the reservation id that generateParams sends as "reservation_id".
	 */
	private String mReservation;
	private String mReservationState;
	/**
	 * Both times start at 0 and stay 0 when the reply omits them, because optLong defaults to 0.
	 * For example, a reply without "start_time" makes getmStartTime return 0.
	 */
	private long mStartTime;
	private long mEndTime;
	
	public ProtocolEndReservation(Context context, String reservationId,
			IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mReservation = reservationId;
	}

	public String getmReservationState() {
		return mReservationState;
	}

	public long getmStartTime() {
		return mStartTime;
	}

	public long getmEndTime() {
		return mEndTime;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("reservation_id", mReservation);
			actionParams.put("params", params);
		} catch (JSONException e) {
		}
		requestParams.put(actionParams);
		return requestParams;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		// The reply must be a single-element array whose element has an integer "state" and, for
		// 200, an object "data". Anything else returns ERROR.
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				int state = jsonObject.getInt("state");
				
				if (state == 200) {
					JSONObject dataObj = jsonObject.getJSONObject("data");
					if (dataObj != null) {
						mReservationState = dataObj.optString("reservation_state");	//咨询状态
						mStartTime = dataObj.optLong("start_time");	//起始时间
						mEndTime = dataObj.optLong("end_time");	//结束时间
						// The times are not part of the returned pair; they are only stored in the
						// fields above.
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
