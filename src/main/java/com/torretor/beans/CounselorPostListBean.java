/*
 * Reads a topic row's id, message and time from JSON with optString, so absent keys leave empty
 * strings rather than null. The time stays text and is not parsed here.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 咨询师话题列表项 */
public class CounselorPostListBean {
	public String postId;
	public String postMessage;
	/** 发布时间（秒） */
	public String time;

	public CounselorPostListBean(JSONObject jsonObject) {
		postId = jsonObject.optString("post_id");
		postMessage = jsonObject.optString("post_message");
		time = jsonObject.optString("time");
	}

	public String getPostId() {
		return postId;
	}

	public String getPostMessage() {
		return postMessage;
	}

	public String getTime() {
		return time;
	}
}
