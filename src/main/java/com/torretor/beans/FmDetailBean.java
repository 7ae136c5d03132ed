/*
 * Copies an FM item's fields from JSON as strings. The keys differ from the field names: fm_id
 * goes into id and play_count into count. bgImageUrl has no getter and is read as a public field.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** FM详情 */
public class FmDetailBean {
	public String id;
	public String bgImageUrl;
	public String title;
	public String count;
	public String fmUrl;

	public FmDetailBean(JSONObject jsonObject) {
		id = jsonObject.optString("fm_id");
		bgImageUrl = jsonObject.optString("bg_image_url");
		title = jsonObject.optString("title");
		count = jsonObject.optString("play_count");
		fmUrl = jsonObject.optString("fm_url");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCount() {
		return count;
	}

	public String getFmUrl() {
		return fmUrl;
	}
}
