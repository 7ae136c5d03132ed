/*
 * Builds the request that asks the server to accept one reservation, and reads the reply back into
 * the reservation's new state. generateParams puts the reservation id under "params" beside the
 * action name, inside a one-element array. parseResult expects a one-element reply whose entry has
 * an integer "state" and, when that is 200, a "data" object; the state it finds is also kept for
 * getmReservationState.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要参数:  预约编号
 */
public class ProtocolAcceptReservation extends ProtocolBase{

    private static final String ACTION = "accept_reservation";
    private String mReservation;
    /**
     * Set only by a successful parseResult, so it stays null until a 200 reply has been parsed.
     */
    private String mReservationState;
    
    public ProtocolAcceptReservation(Context context, String reservationId, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mReservation = reservationId; 
    }

    public String getmReservationState() {
        return mReservationState;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            // A null id makes put drop the key, so the request then carries no reservation_id.
            paramObject.put("reservation_id", mReservation);
            object.put("params", paramObject);
        } catch (JSONException e) {}
        array.put(object);
        return array;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        if (resultArray != null && resultArray.length() == 1) {
            try {
                JSONObject object = resultArray.getJSONObject(0);
                int state = object.getInt("state");
                if (state == 200) {
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        // optString gives an empty string instead of throwing when
                        // reservation_state is absent.
                        mReservationState = data.optString("reservation_state");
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
