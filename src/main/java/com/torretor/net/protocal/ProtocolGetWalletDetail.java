/*
 * Fetches one page of a user's wallet detail records and turns it into WalletDetailListBean
 * objects. The user id, start and size are stored at construction and sent under "wallet_detail".
 * parseResult checks for a single reply object with state 200 and returns a KeyValuePair of that
 * state and the record list. Non-200 states, JSON errors and other exceptions all return ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;
import android.util.Log;

import com.torretor.beans.WalletDetailListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包明细
 */
public class ProtocolGetWalletDetail extends ProtocolBase
{

	private static final String ACTION = "wallet_detail";

	private String	mUserId;
	/**
	 * Paging values are sent as given, with no check for negative or zero sizes.
	 */
	private int 	mStart;
	private int 	mSize;
	

	public ProtocolGetWalletDetail(final Context context, final String pUserId, final int pStart, final int pSize, final IProtocolListener listener) {
		super(context, listener);
		mUserId = pUserId;
		mStart 	= pStart;
		mSize 	= pSize;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray mReqArray = new JSONArray();

		try {
			JSONObject mReqObj = new JSONObject();
			mReqObj.put("action", ACTION);

			JSONObject mReqObjParams = new JSONObject();
			mReqObjParams.put("user_id", mUserId);
			mReqObjParams.put("start", mStart);
			mReqObjParams.put("size", mSize);

			mReqObj.put("params", mReqObjParams);

			mReqArray.put(mReqObj);
		} catch (JSONException e) {
		}

		return mReqArray;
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
				// A missing "data" field throws and is logged, so the call ends in ERROR rather
				// than returning an empty list.
				JSONArray array = obj.getJSONArray("data");
				if (array != null) {
					List<WalletDetailListBean> mList = new ArrayList<WalletDetailListBean>();
					JSONObject cP;
					// Records keep their reply order; an empty array gives an empty list with
					// state 200.
					for (int i = 0; i < array.length(); i++) {
						cP = array.getJSONObject(i);
						WalletDetailListBean hBean = new WalletDetailListBean(cP);
						mList.add(hBean);
					}
					
					return new KeyValuePair<Integer, Object>(state, mList);
					
				} 
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
			
		} catch (Exception e) {
			// Other exceptions are logged with "null" in place of a missing message and also give
			// ERROR.
			Log.d("TAG", e.getMessage() + "");
		}

		return ERROR;
	}
	
}
