/*
 * Sends a comment id to the server under the "read_message" action. A single reply object with
 * state 200, such as [{"state":200}], is enough for success: parseResult then sets flag and
 * returns a pair of 200 and true. Any other state or shape gives ERROR and leaves flag unchanged.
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
 * 消息中心--评论信息
 */
public class ProtocolReadMsg extends ProtocolBase {

    private final static String ACTION = "read_message";
    private String mCommentId;

    public ProtocolReadMsg(Context context, String comment_id, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mCommentId = comment_id;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray rootJsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", ACTION);

            JSONObject params = new JSONObject();
            params.put("comment_id", mCommentId);
            jsonObject.put("params", params);
        } catch (JSONException e) {
        }

        // The root array always holds exactly one object, even if a put in the try failed.
        rootJsonArray.put(jsonObject);
        return rootJsonArray;
    }

    /**
     * Starts false and is only ever set to true, so once one parse succeeds it stays true for this
     * instance.
     */
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    @Override
    public Object parseResult(JSONArray resultJSONArray) {
        Object resultObject = null;
        if (resultJSONArray != null && resultJSONArray.length() == 1) {
            // [{"state":200}]
            try {
                JSONObject jsonObject = resultJSONArray.getJSONObject(0);
                int state = jsonObject.getInt("state");
                if (state == 200) {
                    flag = true;
                    // The boolean is boxed into the pair, so callers see Boolean.TRUE as the
                    // value.
                    resultObject = new KeyValuePair<Integer, Object>(200, flag);
                } else {
                    resultObject = ERROR;
                }
            } catch (JSONException e) {
                Logger.v(e.getMessage());
                resultObject = ERROR;
            }
        } else {
            resultObject = ERROR;
        }
        return resultObject;
    }
}
