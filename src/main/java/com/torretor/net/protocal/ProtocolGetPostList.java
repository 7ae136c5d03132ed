/*
 * Builds the request for one page of posts in a circle and turns the reply into a list of
 * PostListBean objects. The constructor stores the circle id, type, start and size. generateParams
 * wraps them with the action name in a one-element JSON array. parseResult reads the single reply
 * object back and returns a KeyValuePair of state and list on state 200, or ERROR otherwise.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.PostListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帖子列表
 */
public class ProtocolGetPostList extends ProtocolBase {

	private static final String ACTION = "get_post_list";

	/** 圈子ID */
	private String mCircleId;
	/**
	 * Sent unchanged as the "type" parameter; no value is checked here.
	 */
	private int mType;
	/**
	 * Paging values are sent as "start" and "size" without any range check.
	 */
	private int mStart;
	private int mSize;
	


	public ProtocolGetPostList(Context context,String circleId,int type,int start,int size,IProtocolListener listener) {
		super(context, listener);
		this.mCircleId = circleId;
		this.mType=type;
		this.mStart=start;
		this.mSize=size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();

		try {
			JSONObject obj = new JSONObject();
			obj.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("circle_id", mCircleId);
			params.put("type", mType);
			params.put("start", mStart);
			params.put("size", mSize);

			obj.put("params", params);

			resArray.put(obj);
		} catch (JSONException e) {
		}

		return resArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		// 请求出现异常
		if (result == null || result.length() != 1) {
			// A null reply, or one whose length is not exactly one (for example two batched
			// objects), is rejected before any parsing.
			return ERROR;
		}

		try {

			JSONObject obj = result.getJSONObject(0);
			int status = obj.getInt("state");
			String msg = obj.getString("msg");

			// Any state other than 200 falls through to the final ERROR.
			if (status == 200) {
				JSONArray array = obj.getJSONArray("data");
				if (array != null) {
					
					List<PostListBean> resList=new ArrayList<PostListBean>();
					JSONObject item;
					// Each data element becomes one bean, in reply order. A single malformed
					// element throws, and the whole page yields ERROR instead of a partial list.
					for ( int i = 0; i < array.length(); i++) {
						item=array.getJSONObject(i);
						PostListBean hBean=new PostListBean(item);
						resList.add(hBean);
					}
					
					return new KeyValuePair<Integer, Object>(status, resList);

				} else {
					List<PostListBean> resList=new ArrayList<PostListBean>();
					return new KeyValuePair<Integer, Object>(status, resList);
				}
				
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}catch (Exception e) {
			// Other exceptions, for example from the PostListBean constructor, are logged with
			// "null" in place of a missing message and also end in ERROR.
			Log.d("TAG", e.getMessage() + "");
		}

		return ERROR;
	}
	
}
