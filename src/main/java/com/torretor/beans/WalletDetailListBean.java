/*
 * One row of the wallet history read from a JSON object; each field is the string form of its key,
 * or an empty string when the key is missing.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 钱包明细 */
public class WalletDetailListBean {
	public String item;
	public String money;
	public String time;
	public String state;

	public WalletDetailListBean(JSONObject jsonObject) {
		item = jsonObject.optString("item");
		money = jsonObject.optString("money");
		time = jsonObject.optString("time");
		state = jsonObject.optString("state");
	}

	public String getItem() {
		return item;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}

	public String getState() {
		return state;
	}
}
