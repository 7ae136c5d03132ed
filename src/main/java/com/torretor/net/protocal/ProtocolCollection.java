/*
 * Sends a collect request that pairs a user id with an info id. Success is read from the reply's
 * "msg" field rather than "data". A state of 200 with a message yields (200, msg). A null or
 * wrong-length reply, another state, a missing field or any parse error yields ERROR.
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
 * 收藏
 */
public class ProtocolCollection extends ProtocolBase{

    private static final String ACTION = "collection";
    private String mUserId;
    private String mInfoId;
    
    public ProtocolCollection(Context context, String userId, String infoId,
            IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        // The order of these two assignments does not matter; both values are read only in
        // generateParams.
        mInfoId = infoId;
        mUserId = userId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("user_id", mUserId);
            paramObject.put("info_id", mInfoId);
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
                    // A 200 reply without "msg" makes getString throw, so it ends in ERROR.
                    String msg = object.getString("msg");
                    if (msg != null) {
                        return new KeyValuePair<Integer, Object>(200, msg);
                    }
                }
            } catch (JSONException e) {
               Logger.v(e.getMessage());
            }
        }
        return ERROR;
    }

}
