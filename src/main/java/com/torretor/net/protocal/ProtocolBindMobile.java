/*
 * Binds a mobile number to a user id, with an optional check code, and reports the server's
 * message together with its state. parseResult returns the raw state for any reply it can read. A
 * caller therefore sees (state, msg) rather than ERROR when the server refuses.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolBindMobile extends ProtocolBase{
    
    private static final String ACTION = "bind_mobile";
    private String mUserId;
    private String mMobile;
    private String mCheckCode;
    
    public ProtocolBindMobile(Context context, String userId, String mobile, String checkCode, IProtocolListener listener) {
        super(context, listener);
        mUserId = userId;
        mMobile = mobile;
        mCheckCode = checkCode;
    }


    @Override
    public JSONArray generateParams() {
        JSONArray resArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObj = new JSONObject();
            paramObj.put("user_id", mUserId);
            paramObj.put("mobile", mMobile);
            // A null check code leaves the key out, so the request can be sent without one.
            if(mCheckCode != null){
                paramObj.put("check_code", mCheckCode);
            }
            object.put("params", paramObj);
            // The object is added inside the try, so an exception before this point leaves the
            // returned array empty.
            resArray.put(object);
        } catch (Exception e) {
        }
        return resArray;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        if (resultArray != null && resultArray.length() == 1) {
            try {
                JSONObject object = resultArray.getJSONObject(0);
                int state = object.getInt("state");
                // Both branches need "msg". If it is absent, getString throws and the result is
                // ERROR, even for state 200.
                String msgStr = object.getString("msg");
                if(state == 200){
                    msgStr = object.getString("msg");
                    return new KeyValuePair<Integer, Object>(200, msgStr);
                }
                return new KeyValuePair<Integer, Object>(state, msgStr);
            } catch (JSONException e) {
                Logger.v(e.getMessage());
            }
        }
        return ERROR;
    }

}
