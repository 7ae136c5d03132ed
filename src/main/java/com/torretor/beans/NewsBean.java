/*
 * Read-only record of type, post id, title, time, read flag and comment id, filled from a JSON
 * object. Each field keeps the text from optString, so a missing key gives an empty string and
 * numbers or booleans such as is_read are stored as text.
 */
package com.torretor.beans;

import org.json.JSONObject;

public class NewsBean {
	public String type;
	public String postId;
	public String title;
	public String time;
	public String isRead;
	public String commentId;

	public NewsBean(JSONObject jsonObject) {
		type = jsonObject.optString("type");
		postId = jsonObject.optString("post_id");
		title = jsonObject.optString("title");
		time = jsonObject.optString("time");
		isRead = jsonObject.optString("is_read");
		commentId = jsonObject.optString("comment_id");
	}

	public String getType() {
		return type;
	}

	public String getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getCommentId() {
		return commentId;
	}

}
