/*
 * Asks the server how many reminders a user has pending and returns news_size as a string paired
 * with 200. The count stays text and is not parsed to a number. A null or multi-object reply, a
 * non-200 state, a missing data object or a JSON error gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolMsgRemind extends ProtocolBase {
    private static final String ACTION = "my_info_remind";

    private String mUserId;//字符串类型，用户id

    public ProtocolMsgRemind(Context context, String userId, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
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
            object.put("params", paramObject);
        } catch (JSONException e) {

        }
        array.put(object);
        return array;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        Object result;
        if ((resultArray == null) || (!(resultArray.length() == 1))) {
            result = ERROR;
        } else {
            try {
                JSONObject object = resultArray.getJSONObject(0);
                int state = object.getInt("state");
                if (state == 200) {
                    JSONObject dataObj = object.getJSONObject("data");
                    if (dataObj != null) {
                        // optString without a fallback returns an empty string when news_size is
                        // missing, so data {} yields (200, "") rather than ERROR, and a numeric 3
                        // comes back as "3".
                        String size = dataObj.optString("news_size");
                        if (size != null) {
                            result = new KeyValuePair<Integer, Object>(200, size);
                        } else {
                            result = ERROR;
                        }
                    } else {
                        result = ERROR;
                    }
                } else {
                    result = ERROR;
                }
            } catch (JSONException e) {
                Logger.v(e.getMessage());
                result = ERROR;
            }
        }
        return result;
    }

}
