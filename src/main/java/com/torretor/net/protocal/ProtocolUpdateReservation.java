/*
 * Sends an "update_reservation" request that copies the counselor-reservation form from a
 * ReservationCounselorBean, including its list of communicative ways, under the given reservation
 * id. The bean is read when generateParams runs, so changes made to it after construction are what
 * get sent. parseResult returns a KeyValuePair of 200 and the "data" text only when the single
 * reply element has state 200. Other states, missing keys and malformed replies give ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.ReservationCounselorBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUpdateReservation extends ProtocolBase{
	private static final String ACTION="update_reservation";
	/**
	 * The bean and its communicative way list must be non-null. Only JSONException is caught, so a
	 * NullPointerException from generateParams reaches the caller.
	 */
	private ReservationCounselorBean mBean;
	private String mReservationId;
	public ProtocolUpdateReservation(Context context,ReservationCounselorBean bean,String reservationId,
			IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		this.mBean=bean;
		this.mReservationId=reservationId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resultArray=new JSONArray();
		JSONObject result=new JSONObject();
		try{
			result.put("action", ACTION);
			JSONObject params=new JSONObject();
			params.put("reservation_id", mReservationId);
			params.put("name", mBean.getName());
			params.put("sex", mBean.getSex());
			params.put("age", mBean.getAge());
			// The key is spelled "is_marray" and goes out exactly as written.
			params.put("is_marray", mBean.getIsMarray());
			params.put("mobile", mBean.getMobile());
			// Each communicative way becomes an object of name (from getTitle), pay and time. An
			// empty list sends an empty array.
			JSONArray arrays=new JSONArray();
			for(int i=0;i<mBean.getCommunicativeWay().size();i++){
				JSONObject json=new JSONObject();
				json.put("name", mBean.getCommunicativeWay().get(i).getTitle());
				json.put("pay", mBean.getCommunicativeWay().get(i).getPay());
				json.put("time", mBean.getCommunicativeWay().get(i).getTime());
				arrays.put(json);
			}
			params.put("communicative_way", arrays);
			params.put("problem", mBean.getProblem());
			result.put("params", params);
		}catch(JSONException e){
			
		}
		resultArray.put(result);
		return resultArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		if(result==null||result.length()!=1){
			return ERROR;
		}
		try{
			JSONObject data=result.getJSONObject(0);
			int state=data.getInt("state");
			
			if(state==HttpURLConnection.HTTP_OK){
				// A missing "data" key throws here and ends in ERROR, and a non-string value is
				// sent back in its text form.
				String sucess= data.getString("data");
				if(sucess!=null){
					return new KeyValuePair<Integer, Object>(HttpURLConnection.HTTP_OK,sucess);
				}
			}
		}catch(JSONException e){
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
