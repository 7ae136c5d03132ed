/*
 * Sends a like for one article id and reports the outcome. generateParams puts the id under
 * "params" beside the action name, inside a one-element array. parseResult returns (200, data)
 * when the single reply entry has state 200 and a "data" field. Anything else gives ERROR,
 * including a reply array with zero or two entries.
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
 * 点赞 需要传入 文章编号
 */
public class ProtocolClickUp extends ProtocolBase{

    private static final String ACTION = "click_up";
    private String mInfoId;
    
    public ProtocolClickUp(Context context, String infoId, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mInfoId = infoId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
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
                    // The value is returned as text whatever its JSON type; for example, a number
                    // 5 comes back as "5".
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
