/*
 * Builds the apply_refund request for one reservation and turns the reply into a status pair.
 * generateParams sends the reservation id and the given advice text, the latter under the key
 * "evaluate". parseResult accepts only a one-element reply array; when its "state" is 200 it
 * returns (200, data), where data is the "data" field read as a string. Every other outcome
 * returns ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolApplyRufund extends ProtocolBase{

    private static final String ACTION = "apply_refund";
    private String mReservationId;
    private String mAdvice;
    
    public ProtocolApplyRufund(Context context, String reservationId,String advice, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mReservationId = reservationId;
        mAdvice = advice;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("reservation_id", mReservationId);
            paramObject.put("evaluate", mAdvice);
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
                    // getString throws when "data" is missing, which drops into the catch and ends
                    // in ERROR. A present value comes back in its string form.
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
