/*
 * Fetches the replies under one comment. The request carries only the comment id, and the data
 * array of a state-200 reply becomes a list of PostReplysBean returned with 200. A non-200 state,
 * a reply array that is null or not exactly one element long, or a JSON error yields ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.PostReplysBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolMoreReply extends ProtocolBase {
    private static final String ACTION = "click_reply";

    private String mCommentId;//评论id

    public ProtocolMoreReply(Context context, String commentId, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mCommentId = commentId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("comment_id", mCommentId);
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
                    // getJSONArray throws when data is absent or not an array, which sends that
                    // case to the catch.
                    JSONArray dataArray = object.getJSONArray("data");
                    if (dataArray != null) {
                        List<PostReplysBean> beans = new ArrayList<PostReplysBean>();

                        // An empty data array gives an empty list with 200, so callers can tell
                        // "no replies" apart from a failed call.
                        for (int i = 0; i < dataArray.length(); i++) {
                            PostReplysBean bean = new PostReplysBean(dataArray.getJSONObject(i));
                            beans.add(bean);
                        }
                        result = new KeyValuePair<Integer, Object>(200, beans);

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
