/*
 * Reads a pinned topic's id and title from JSON with optString, so a missing key gives an empty
 * string.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 置顶话题 */
public class TopPostListBean {
	public String postId;
	public String postTitle;

	public TopPostListBean(JSONObject jsonObject) {
		postId = jsonObject.optString("post_id");
		postTitle = jsonObject.optString("post_title");
	}

	public String getPostId() {
		return postId;
	}

	public String getPostTitle() {
		return postTitle;
	}
}
