/*
 * Sends a "start_reservation" request carrying the reservation id, and reads back the
 * reservation's state and start time. When the single reply element has state 200 and a "data"
 * object, parseResult stores "reservation_state" and "start_time" in the fields read by the two
 * getters. It then returns a KeyValuePair of 200 and the state string. Anything else yields ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolStartReservation extends ProtocolBase {
	private static final String ACTION = "start_reservation";
	private String mReservation;
	private String mReservationState;
	/**
	 * This boxed value stays null until a successful parse.
	 */
	private Long mStartTime;

	public ProtocolStartReservation(Context context,String reservation, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		this.mReservation=reservation;
	}
	public String getmReservationState() {
		return mReservationState;
	}
	
	public Long getmStartTime() {
		return mStartTime;
	}
	
	@Override
	public JSONArray generateParams() {
		JSONArray paramsArray=new JSONArray();
		JSONObject parma=new JSONObject();
		try {
			parma.put("action", ACTION);
			JSONObject params=new JSONObject();
			params.put("reservation_id", mReservation);
			parma.put("params", params);
		}catch(JSONException e){
			
		}
		paramsArray.put(parma);
		return paramsArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		if(result==null||result.length()!=1){
			return ERROR;
		}
		try{
			JSONObject parma=result.getJSONObject(0);
			int state=parma.getInt("state");
			if(state==HttpURLConnection.HTTP_OK){
				// A missing "data" key throws here and ends in ERROR.
				JSONObject data=parma.getJSONObject("data");
				if(data!=null){
					// optString gives "" and optLong gives 0 for absent keys, so a reply without
					// these values is still reported as success.
					mReservationState=data.optString("reservation_state");
					mStartTime=data.optLong("start_time");
					return new KeyValuePair<Integer, Object>(HttpURLConnection.HTTP_OK, mReservationState);
				}
			}
		}catch(JSONException e){
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
