/*
 * Sends user feedback under the "feedback" action, carrying the feedback text and a contact value.
 * parseResult succeeds only on a single reply object with state 200 and returns its "data" as a
 * string paired with 200. Any other state, a missing field or a malformed reply gives ERROR.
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
 * 意见反馈接口
 */
public class ProtocolPostFeedback extends ProtocolBase
{
    private final static String ACTION="feedback";

    private String mContent;
    private String mContacts;

    public ProtocolPostFeedback(Context context, String content,String contact,IProtocolListener listener)
    {
        super(context, listener);
        mContent =content;
        mContacts=contact;
    }

    @Override
    public JSONArray generateParams()
    {
        JSONArray rootJsonArray=new JSONArray();
        JSONObject contentJsonObject=new JSONObject();
        try
        {
            contentJsonObject.put("action", ACTION);

            JSONObject paramsJsonObject=new JSONObject();
            paramsJsonObject.put("feedback_content", mContent);
            // The contact value passed to the constructor goes out under the "mobile" key,
            // whatever form it takes.
            paramsJsonObject.put("mobile", mContacts);

            contentJsonObject.put("params", paramsJsonObject);

            // The object is added to the array inside the try, so an exception from any put leaves
            // the request as an empty array.
            rootJsonArray.put(contentJsonObject);
        }catch (Exception e)
        {

        }
        return rootJsonArray;
    }

    @Override
    public Object parseResult(JSONArray resultJSONArray)
    {
        Object resultObject = null;
        if(resultJSONArray != null && resultJSONArray.length() == 1){
            try {
                JSONObject jsonObject=resultJSONArray.getJSONObject(0);
                int state=jsonObject.getInt("state");
                if(state == 200){
                    // A missing "data" key makes getString throw, and the catch turns that into
                    // ERROR.
                    String str= jsonObject.getString("data");
                    resultObject=new KeyValuePair<Integer, Object>(200, str);
                }else{
                    resultObject=ERROR;
                }
            } catch (JSONException e) {
                Logger.v(e.getMessage());
                resultObject = ERROR;
            }
        }else{
            resultObject = ERROR;
        }
        return resultObject;
    }
}
