/*
 * Publishes a post under the "pub_post" action with the user id, title, content, circle id and an
 * optional array of image strings. generateParams builds the usual one-element action/params
 * array, adding the images as a JSON array. parseResult returns the server's "data" string paired
 * with 200 when the single reply object has state 200, and ERROR otherwise or on a malformed
 * reply.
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
 * 发帖子接口
 */
public class ProtocolPublished extends ProtocolBase
{
    private final static String ACTION="pub_post";

    private String mUserId;
    private String mTitle;
    private String mContent;
    private String mCircleId;
    /**
     * May be null, in which case the request carries no "image" key at all.
     */
    private String mImage[];

    public ProtocolPublished(Context context, String user_id,String title,String content,String circle_id,String[] image, IProtocolListener iProtocolListener)
    {
        super(context, iProtocolListener);

        mUserId=user_id;
        mTitle=title;
        mContent=content;
        mCircleId=circle_id;
        mImage=image;
    }

    @Override
    public JSONArray generateParams()
    {
        JSONArray rootJsonArray=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("action",ACTION);

            JSONObject params=new JSONObject();
            params.put("user_id",mUserId);
            params.put("title",mTitle);
            params.put("content", mContent);
            params.put("circle_id",mCircleId);
            // Images are copied in array order, so {"a","b"} becomes "image":["a","b"]; an empty
            // array still sends "image" as [].
            if (mImage != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < mImage.length; i++) {
                    // A null element is added as is rather than skipped, so positions in the JSON
                    // array match the Java array.
                    array.put(mImage[i]);
                }
                params.put("image", array);
            }

            jsonObject.put("params",params);
        }catch (JSONException e){}

        rootJsonArray.put(jsonObject);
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
                if(state== 200)
                {
                    // A missing "data" key makes getString throw, so that case reaches the catch
                    // and yields ERROR.
                    String data= jsonObject.getString("data");
                    if(data!=null){
                        resultObject=new KeyValuePair<Integer, Object>(200, data);
                    }
                    else
                    {
                        resultObject=ERROR;
                    }
                }
                else
                {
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
