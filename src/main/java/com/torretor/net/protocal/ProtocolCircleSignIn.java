/*
 * Sends a sign-in request for a user in a circle, with a type, and turns a successful reply into a
 * GradeBean. generateParams sends the three strings under "params" beside the action name.
 * parseResult requires a one-element reply. On state 200 it builds the bean from the "data" object
 * together with mContext and returns (200, bean). Anything else gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.GradeBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子签到,传 用户编号 、 圈子编号 和 类型
 */
public class ProtocolCircleSignIn extends ProtocolBase{

    private static final String ACTION = "sign_in";
    private String mUserId;
    private String mCircleId;
    private String mType;
    
    public ProtocolCircleSignIn(Context context, String userId, String circleId, String type,
            IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mUserId = userId;
        mCircleId = circleId;
        mType = type;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("user_id", mUserId);
            paramObject.put("circle_id", mCircleId);
            // The type string is sent as given; this class does not check its value.
            paramObject.put("type", mType);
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
                    // getJSONObject throws when "data" is missing or is not an object, so that 200
                    // reply still ends in ERROR.
                    JSONObject dataObject = object.getJSONObject("data");
                    GradeBean gradeBean = new GradeBean(dataObject,mContext);
                   if (gradeBean != null) {
                        return new KeyValuePair<Integer, Object>(200, gradeBean);
                   }
                }
            } catch (JSONException e) {
               Logger.v(e.getMessage());
            }
        }
        // Also returned for any non-200 state; no server message is kept for the caller.
        return ERROR;
    }
}
