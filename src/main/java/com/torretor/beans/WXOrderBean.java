package com.torretor.beans;

import org.json.JSONObject;

/**
 * Holds the order fields returned by the server for a WeChat payment. Each missing key is read as
 * "", never null.
 */
public class WXOrderBean {
	
	String mPrepayId;
	String mSign;
	String mNoncestr;
	String mTimeStamp;
	
	/**
	 * Reads the nonce from the "nornce_str" key exactly as spelled here.
	 */
	public WXOrderBean(JSONObject json){
		mPrepayId=json.optString("prepay_id");
		mSign=json.optString("sign");
		mNoncestr=json.optString("nornce_str");
		mTimeStamp=json.optString("timestamp");
	}

	/**
	 * @return the mPrepayId
	 */
	public String getmPrepayId() {
		return mPrepayId;
	}

	/**
	 * @param mPrepayId the mPrepayId to set
	 */
	public void setmPrepayId(String mPrepayId) {
		this.mPrepayId = mPrepayId;
	}

	/**
	 * @return the mSign
	 */
	public String getmSign() {
		return mSign;
	}

	/**
	 * @param mSign the mSign to set
	 */
	public void setmSign(String mSign) {
		this.mSign = mSign;
	}

	/**
	 * @return the mNoncestr
	 */
	public String getmNoncestr() {
		return mNoncestr;
	}

	/**
	 * @param mNoncestr the mNoncestr to set
	 */
	public void setmNoncestr(String mNoncestr) {
		this.mNoncestr = mNoncestr;
	}

	/**
	 * @return the mTimeStamp
	 */
	public String getmTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * @param mTimeStamp the mTimeStamp to set
	 */
	public void setmTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	
}
