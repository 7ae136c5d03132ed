/*
 * Loads another page of comments for one post. generateParams sends the start offset, the page
 * size and the post id with the more_comment action. parseResult builds a
 * PostDetailCommentListBean from each object in the reply's data array and returns the list with
 * 200. Unlike the profile protocols, a non-200 state gives ERROR without reading msg, as does a
 * malformed reply or any JSON error while the beans are built.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.PostDetailCommentListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击更多评论
 *
 */
public class ProtocolMoreComment extends ProtocolBase {
    private static final String ACTION = "more_comment";

    private int mStart;//开始获取的位置
    private int mSize;//每次请求的条数
    private String mPostId;//帖子id

    public ProtocolMoreComment(Context context, int start, int size, String postId, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mStart = start;
        mSize = size;
        mPostId = postId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("start", mStart);
            paramObject.put("size", mSize);
            paramObject.put("post_id", mPostId);
            object.put("params", paramObject);
        } catch (JSONException e) {

        }
        array.put(object);
        return array;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        Object result;
        // Exactly one reply object is expected; zero objects or several count as failure.
        if ((resultArray == null) || (!(resultArray.length() == 1))) {
            result = ERROR;
        } else {
            try {
                JSONObject object = resultArray.getJSONObject(0);
                int state = object.getInt("state");
                if (state == 200) {
                    JSONArray dataArray = object.getJSONArray("data");
                    if (dataArray != null) {
                        List<PostDetailCommentListBean> commentListBean = new ArrayList<PostDetailCommentListBean>();

                        // The beans keep the server's order. One malformed element throws and
                        // turns the whole page into ERROR rather than a partial list.
                        for (int i = 0; i < dataArray.length(); i++) {
                            PostDetailCommentListBean commentItem = new PostDetailCommentListBean(dataArray.getJSONObject(i));
                            commentListBean.add(commentItem);
                        }
                        result = new KeyValuePair<Integer, Object>(200, commentListBean);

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
