/*
 * Builds one article row from a JSON object, using optString so that absent keys give empty
 * strings. The image URL also depends on device state: the stored no_wifi_no_download preference
 * and the current connection type are both checked once, at construction.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import org.json.JSONObject;

/** 咨询师文章列表项 */
public class CounselorArticleListBean {
	public String infoId;
	public String infoUrl;
	public String infoTitle;
	public String description;
	/** 发布时间（秒） */
	public String time;

	public CounselorArticleListBean(JSONObject jsonObject, Context context) {
		infoId = jsonObject.optString("info_id");
		if (new PreferencesWrapper(context).getBooleanValue("no_wifi_no_download", false)
				&& NetworkUtils.getConnectType(context) != ConnectivityManager.TYPE_WIFI) {// 开启仅WiFi下载且当前不是WiFi时不加载图片
			// The empty URL is decided here, so the row stays without an image even if WiFi
			// connects later.
			infoUrl = "";
		} else {
			infoUrl = jsonObject.optString("info_url");
		}
		infoTitle = jsonObject.optString("info_title");
		description = jsonObject.optString("description");
		time = jsonObject.optString("time");
	}

	public String getInfoId() {
		return infoId;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public String getDescription() {
		return description;
	}

	public String getTime() {
		return time;
	}
}
