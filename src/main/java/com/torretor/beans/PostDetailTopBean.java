/*
 * Builds a topic detail header from JSON: title, author icon and name, publish time, body, upvote
 * count, and a list of image URLs. Scalars are read with the opt methods, so absent keys give
 * empty strings or 0.
 */
package com.torretor.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 话题详情头部 */
public class PostDetailTopBean {
	public String title;
	public String auIcon;
	public String auName;
	/** 发布时间（秒） */
	public long pubTime;
	public String content;
	public int ups;
	public List<String> imageGroup = new ArrayList<String>();

	public PostDetailTopBean(JSONObject jsonObject) {
		title = jsonObject.optString("title");
		auIcon = jsonObject.optString("au_icon");
		auName = jsonObject.optString("au_name");
		pubTime = jsonObject.optLong("pub_time");
		content = jsonObject.optString("content");
		ups = jsonObject.optInt("ups");
		// A missing image_group yields a null array, and the loop condition checks for that, so
		// imageGroup stays empty instead of throwing. Entries are read with optString, so numeric
		// entries arrive as text.
		JSONArray arr = jsonObject.optJSONArray("image_group");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			imageGroup.add(arr.optString(i));
		}
	}

	public String getTitle() {
		return title;
	}

	public String getAuIcon() {
		return auIcon;
	}

	public String getAuName() {
		return auName;
	}

	public long getPubTime() {
		return pubTime;
	}

	public String getContent() {
		return content;
	}

	public int getUps() {
		return ups;
	}

	public List<String> getImageGroup() {
		return imageGroup;
	}
}
