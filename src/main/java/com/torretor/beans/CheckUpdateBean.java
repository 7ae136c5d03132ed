/*
 * Holds one update-check result, either read from a JSON object by key or filled with fixed sample
 * values by createBean.
 */
package com.torretor.beans;

import org.json.JSONObject;

public class CheckUpdateBean {
	public String updateContent;
	public String newVersionCode;
	public String newVersionName;
	public String downloadAddr;
	public long newSize;
	public String type;
	
	
	
	public CheckUpdateBean() {
		super();
	}


	public CheckUpdateBean(JSONObject item) {
			// optString gives an empty string for a missing key and optLong gives 0, so an absent
			// field never leaves a null here.
			updateContent = item.optString("update_content");
			newVersionCode = item.optString("new_version_code");
			newVersionName = item.optString("new_version_name");
			downloadAddr = item.optString("download_url");
			newSize = item.optLong("new_size");
			type = item.optString("type");
	}
	
	/**
	 * Builds an update from hard-coded values rather than parsed ones, with its type set to
	 * "force".
	 */
	public static CheckUpdateBean createBean() {
		CheckUpdateBean checkUpdateBean = new CheckUpdateBean();
		checkUpdateBean.updateContent = "测试更新数据............................................";
		checkUpdateBean.newVersionCode = "20150310";
		checkUpdateBean.newVersionName = "1.2";
		checkUpdateBean.downloadAddr = "http://download.example/d/app.apk";
		checkUpdateBean.newSize = 5007700;
		checkUpdateBean.type = "force";

		return checkUpdateBean;
	}
}
