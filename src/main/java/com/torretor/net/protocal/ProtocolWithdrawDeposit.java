/*
 * Sends a "get_deposit" withdrawal request with the user id, bank card, holder name, phone, bank
 * name and amount, all as strings. On state 200, parseResult returns a KeyValuePair of 200 and the
 * "data" text. On any other state it returns that state with "msg". A malformed reply gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWithdrawDeposit extends ProtocolBase {

	private static final String ACTION = "get_deposit";

	private String mUserId;
	private String mBankCard;
	private String mName;
	private String mTelephone;
	private String mBankCardName;
	private String mMoney;

	public ProtocolWithdrawDeposit(Context context, String userId,
			String bankCard, String name, String telephone,
			String bankCardName,String money, IProtocolListener listener) {
		super(context, listener);
		this.mUserId = userId;
		this.mBankCard = bankCard;
		this.mName = name;
		this.mTelephone = telephone;
		this.mBankCardName = bankCardName;
		this.mMoney = money;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resultArray = new JSONArray();
		JSONObject resultItemObject = new JSONObject();
		try {
			resultItemObject.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("user_id", mUserId);
			params.put("bank_card", mBankCard);
			params.put("name", mName);
			params.put("telephone", mTelephone);
			params.put("bank_card_name", mBankCardName);
			params.put("money", mMoney);
			resultItemObject.put("params", params);
			// The item is added inside the try, so an exception while filling it leaves the
			// returned array empty.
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
		// Every path below assigns this variable, so there is a single return at the end.
		KeyValuePair<Integer, Object> tables;
		try {
			JSONObject data = result.getJSONObject(0);
			int state = data.getInt("state");
			// "msg" is read before the state is checked, so even a successful reply without "msg"
			// throws and returns ERROR.
			String msg = data.getString("msg");
			if (state == HttpURLConnection.HTTP_OK) {
				String datas = data.getString("data");
				tables = new KeyValuePair<Integer, Object>(
						HttpURLConnection.HTTP_OK, datas);
			} else {
				tables = new KeyValuePair<Integer, Object>(state, msg);
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
			tables = ERROR;
		}
		return tables;
	}

}
