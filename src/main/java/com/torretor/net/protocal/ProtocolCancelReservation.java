/*
 * Asks the server to cancel the reservation with the given id. generateParams wraps that id under
 * "params" next to the action name, in a one-element array. parseResult returns (200, data) only
 * when the one-element reply has state 200 and a "data" field. A null or wrong-length reply,
 * another state, or a JSON error each give ERROR.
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
 *传预约编号
 */
public class ProtocolCancelReservation extends ProtocolBase{

    private static final String ACTION = "cancel_reservation";
    private String mReservation;
    
    public ProtocolCancelReservation(Context context, String reservationId,
            IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mReservation = reservationId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            // If the id is null, put removes the key, so the request goes out without
            // reservation_id.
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
                    String data = object.getString("data");
                    if (data != null) {
                        return new KeyValuePair<Integer, Object>(200, data);
                    }
                }
            } catch (JSONException e) {
               Logger.v(e.getMessage());
            }
        }
        return ERROR;
    }
}
