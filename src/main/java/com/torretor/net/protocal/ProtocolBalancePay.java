/*
 * Requests payment of a reservation from the user's balance, sending the reservation id and the
 * amount, both as strings. parseResult has three outcomes. A success gives (200, data). When the
 * one-element reply was read but the state was not 200, or parsing failed, it gives (-1, data).
 * ERROR is returned only when the reply array is null or does not hold exactly one element.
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
 * 余额支付 需要传预约编号 和 金额
 */
public class ProtocolBalancePay extends ProtocolBase{

    private static final String ACTION = "balance_pay";
    private String mReservation;
    private String mMoney;
    
    public ProtocolBalancePay(Context context, String reservationId, String money, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mReservation = reservationId;
        mMoney = money;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("reservation_id", mReservation);
            paramObject.put("money", mMoney);
            object.put("params", paramObject);
        } catch (JSONException e) {}
        array.put(object);
        return array;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        String resultOk = null;
        if (resultArray != null && resultArray.length() == 1) {
            try {
                JSONObject object = resultArray.getJSONObject(0);
                int state = object.getInt("state");
                // Read before the state is checked, so the failure pair also carries the server's
                // data text. If this read throws, resultOk stays null.
                resultOk = object.getString("data");
                if (state == 200) {
                    if (resultOk != null) {
                        return new KeyValuePair<Integer, Object>(200, resultOk);
                    }
                }
            } catch (JSONException e) {
               Logger.v(e.getMessage());
            }
            // For example, a reply with state 400 and data "fail" yields (-1, "fail").
            return new KeyValuePair<Integer, Object>(-1, resultOk);
        }
        return ERROR;
    }
}
