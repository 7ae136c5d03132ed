/*
 * Builds a "wx_pay" order request from the user, goods detail and description, amount, pay item,
 * client IP and reservation order id, every one passed as a string. When the reply's state is 200,
 * parseResult turns "data" into a WXOrderBean and returns it under 200. Every other case returns
 * ERROR, and the server's "msg" is never read.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.WXOrderBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWXPay extends ProtocolBase {

	private static final String ACTION = "wx_pay";

	private String mUserId;
	private String mGoodsDetail;
	private String mGoodsDes;
	private String mMoney;
	private String mPayItem;
	private String mSpbillCreateIp;
	private String mReservationOrderId;

	/**
	 * The constructor takes reservationOrderId before payItem, so callers must follow this
	 * argument order rather than the order of the request keys.
	 */
	public ProtocolWXPay(Context context, String userId, String goodsDetail,
			String goodsDes, String money, String reservationOrderId ,String payItem,
			String spbillCreateIp, IProtocolListener listener) {
		super(context, listener);
		this.mUserId = userId;
		this.mGoodsDetail = goodsDetail;
		this.mGoodsDes = goodsDes;
		this.mMoney = money;
		this.mPayItem = payItem;
		this.mSpbillCreateIp = spbillCreateIp;
		this.mReservationOrderId= reservationOrderId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resultArray = new JSONArray();
		JSONObject resultItemObject = new JSONObject();
		try {
			resultItemObject.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("user_id", mUserId);
			params.put("goods_detail", mGoodsDetail);
			params.put("goods_des", mGoodsDes);
			params.put("money", mMoney);
			params.put("pay_item", mPayItem);
			params.put("spbill_create_ip", mSpbillCreateIp);
			params.put("reservation_order_id", mReservationOrderId);
			resultItemObject.put("params", params);
			// The item is added inside the try, so if any put throws, the returned array is empty
			// rather than holding a partial object.
			resultArray.put(resultItemObject);
		} catch (Exception e) {

		}
		return resultArray;
	}

	@Override
	public Object parseResult(JSONArray result) {

		if (result == null || result.length() != 1) {
			return ERROR;
		}
		try {
			JSONObject data = result.getJSONObject(0);
			int state = data.getInt("state");
			if (state == HttpURLConnection.HTTP_OK) {
				// A missing or non-object "data" throws before the bean is built, which gives
				// ERROR.
				JSONObject datas = data.getJSONObject("data");
				WXOrderBean wxJson = new WXOrderBean(datas);
				return new KeyValuePair<Integer, Object>(
						HttpURLConnection.HTTP_OK, wxJson);
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}
		return ERROR;
	}

}
