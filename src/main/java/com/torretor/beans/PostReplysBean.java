/*
 * Reads one reply under a comment from JSON: its id, the replier's name, the name being replied
 * to, and the text. All are strings read with optString, so missing keys give empty strings rather
 * than null.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 评论下的回复 */
public class PostReplysBean {
	public String replyId;
	public String replyUserName;
	/** 被回复人 */
	public String replyBack;
	public String replyContent;

	public PostReplysBean(JSONObject jsonObject) {
		replyId = jsonObject.optString("reply_id");
		replyUserName = jsonObject.optString("reply_user_name");
		replyBack = jsonObject.optString("reply_back");
		replyContent = jsonObject.optString("reply_content");
	}

	public String getReplyId() {
		return replyId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyBack() {
		return replyBack;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
