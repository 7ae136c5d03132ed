/*
 * Submits a comment under the "post_comment" action with the user id, a type, a reply id and the
 * comment text. Unlike most sibling protocols, parseResult passes server-side failures through: a
 * non-200 state comes back as a pair of that state and the server's "msg" text. Only a reply with
 * other than exactly one object, or one missing a field it reads, gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 * 
 */
public class ProtocolPostComment extends ProtocolBase
{

    private final static String ACTION="post_comment";

    private String mUserId;
    private String mType;
    private String mReplyId;
    private String mComment;

    public ProtocolPostComment(Context context, String user_id,String type,String reply_id,String comment, IProtocolListener iProtocolListener)
    {
        super(context, iProtocolListener);

        mUserId=user_id;
        mType=type;
        mReplyId=reply_id;
        mComment=comment;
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
            params.put("type",mType);
            params.put("reply_id", mReplyId);
            // In org.json, putting a null value removes the key, so a null constructor argument
            // leaves that field out of the request.
            params.put("comment",mComment);

            jsonObject.put("params",params);
        }catch (JSONException e){}

        rootJsonArray.put(jsonObject);
        return rootJsonArray;
    }

    @Override
    public Object parseResult(JSONArray resultJSONArray)
    {
        Object resultObject=null;
        if(resultJSONArray!=null&&resultJSONArray.length()==1)
        {
            try
            {
                JSONObject jsonObject=resultJSONArray.getJSONObject(0);
                int state=jsonObject.getInt("state");
                if(state == 200)
                {
                    // A missing "data" key makes getString throw, so a 200 reply without it
                    // becomes ERROR.
                    String str= jsonObject.getString("data");
                    resultObject=new KeyValuePair<Integer, Object>(200, str);
                }
                else
                {
                    // For example, [{"state":403,"msg":"m"}] yields the pair (403, "m"); a failure
                    // reply without "msg" throws here and becomes ERROR instead.
                    String str= jsonObject.getString("msg");
                    resultObject=new KeyValuePair<Integer, Object>(state, str);
                }
            }catch (JSONException e)
            {
                resultObject=ERROR;
            }
        }
        else
        {
            resultObject=ERROR;
        }
        return resultObject;
    }
}
