/*
 * Copies a video's detail fields from JSON. Strings are read with optString and show_count with
 * optInt, so absent keys become empty strings or 0. There is no setter; all fields are public and
 * set only by the constructor.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 视频详情 */
public class MediaDetailBean {
	public String icon;
	public String username;
	public int showCount;
	public String personalNote;
	public String description;
	public String keywords;
	/** 视频id */
	public String url;

	public MediaDetailBean(JSONObject jsonObject) {
		icon = jsonObject.optString("icon");
		username = jsonObject.optString("username");
		// A missing or non-numeric count reads as 0.
		showCount = jsonObject.optInt("show_count");
		personalNote = jsonObject.optString("personal_note");
		description = jsonObject.optString("description");
		keywords = jsonObject.optString("keywords");
		url = jsonObject.optString("url");
	}

	public String getIcon() {
		return icon;
	}

	public String getUsername() {
		return username;
	}

	public int getShowCount() {
		return showCount;
	}

	public String getPersonalNote() {
		return personalNote;
	}

	public String getDescription() {
		return description;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getUrl() {
		return url;
	}
}
