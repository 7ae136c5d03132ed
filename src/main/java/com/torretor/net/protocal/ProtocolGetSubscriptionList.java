/*
 * Fetches a page of subscriptions for a user and parses the reply into one of three bean lists,
 * chosen by the request type. The constructor fixes the user id, paging values and type, and
 * generateParams sends them under "get_sub_list". parseResult reuses mType to decide how each data
 * element is read, passing the stored context to every bean. On state 200 it returns a
 * KeyValuePair of state and list; anything else yields ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.MySubscriptionListBean;
import com.torretor.beans.RecommendSubscriptionListBean;
import com.torretor.beans.SubscriptionListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订阅列表
 */
public class ProtocolGetSubscriptionList extends ProtocolBase
{

	private static final String ACTION = "get_sub_list";

	private String	mUserId;
	private int 	mStart;
	private int 	mSize;
	/**
	 * Read again in parseResult, so the same value selects both what is requested and how the
	 * reply is parsed.
	 */
	private int 	mType;
	

	/**
	 * The listener comes second here, before the request values, unlike the other protocols in
	 * this package.
	 */
	public ProtocolGetSubscriptionList(final Context pContext, 
										final IProtocolListener listener, 
										final String pUserId, 
										final int pStart,
										final int pSize,
										final int pType) {
		super(pContext, listener);
		mUserId = pUserId;
		mStart 	= pStart;
		mSize 	= pSize;
		mType 	= pType;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray reqArray = new JSONArray();

		try {
			JSONObject reqObj = new JSONObject();
			reqObj.put("action", ACTION);

			JSONObject reqObjParams = new JSONObject();
			reqObjParams.put("user_id", mUserId);
			reqObjParams.put("start", mStart);
			reqObjParams.put("size", mSize);
			reqObjParams.put("type", mType);

			reqObj.put("params", reqObjParams);

			reqArray.put(reqObj);
		} catch (JSONException e) {
		}

		return reqArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		// 请求出现异常
		if (result == null || result.length() != 1) {
			return ERROR;
		}
		
		try {
			JSONObject obj = result.getJSONObject(0);
			int state = obj.getInt("state");

			if (state == 200) {
				JSONArray array = obj.getJSONArray("data");
				if (array != null) {
					// Type 0 builds SubscriptionListBean and type 1 builds
					// RecommendSubscriptionListBean. Any other value, such as 2 or -1, falls
					// through to MySubscriptionListBean.
					if (mType == 0) {
						List<SubscriptionListBean> list = new ArrayList<SubscriptionListBean>();
						JSONObject item;
						for (int i = 0; i < array.length(); i++) {
							item = array.getJSONObject(i);
							// Unlike the single-argument list parsers, each bean here is also
							// built with the inherited context.
							SubscriptionListBean hBean = new SubscriptionListBean(item, mContext);
							list.add(hBean);
						}
						return new KeyValuePair<Integer, Object>(state, list);
						
					} else if (mType == 1) {
						List<RecommendSubscriptionListBean> list = new ArrayList<RecommendSubscriptionListBean>();
						JSONObject item;
						for (int i = 0; i < array.length(); i++) {
							item = array.getJSONObject(i);
							RecommendSubscriptionListBean hBean = new RecommendSubscriptionListBean(item, mContext);
							list.add(hBean);
						}
						return new KeyValuePair<Integer, Object>(state, list);
						
					} else {
						List<MySubscriptionListBean> list = new ArrayList<MySubscriptionListBean>();
						JSONObject item;
						for (int i = 0; i < array.length(); i++) {
							item = array.getJSONObject(i);
							MySubscriptionListBean hBean = new MySubscriptionListBean(item, mContext);
							list.add(hBean);
						}
						return new KeyValuePair<Integer, Object>(state, list);
					}
					
				} 
			}
		} catch (JSONException e) {
			// A malformed element in any of the three branches lands here, and the call returns
			// ERROR rather than a partial list.
			Logger.v(e.getMessage());
			
		} catch (Exception e) {
			// Non-JSON failures, for example from a bean constructor, are logged and also end in
			// ERROR.
			Log.d("TAG", e.getMessage() + "");
		}

		return ERROR;
	}
	
}
