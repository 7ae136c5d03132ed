package com.tencent.mm.sdk.modelbase;

/** Stand-in for the old WeChat SDK's response: errCode 0 done, -1 failed, -2 cancelled. */
public class BaseResp {
	public int errCode;
	public String errStr;
	private final int mType;

	public BaseResp(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
