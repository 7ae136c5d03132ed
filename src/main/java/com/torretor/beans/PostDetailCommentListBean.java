/*
 * Holds one comment of a topic parsed from JSON, including its nested replies as PostReplysBean
 * objects. A null JSON object leaves every field null and the reply list empty.
 */
package com.torretor.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailCommentListBean {

	/** 评论ID字段 */
	public String commentId;
	/** 评论用户名字段 */
	public String commentUserName;
	/** 楼层字段 */
	public String floor;
	/** 评论用户头像字段 */
	public String commentUserIcon;
	/** 评论内容字段 */
	public String commentContent;
	/** 评论时间字段 */
	public Long commentTime;
	/** 点赞数字段 */
	public String support;
	/** 子评论数字段 */
	public String childCount;
	/** 子评论字段 */
	public List<PostReplysBean> replys = new ArrayList<PostReplysBean>();

	/** 自定义构造函数 */
	public PostDetailCommentListBean(JSONObject jsonObject) {
		// Fields stay null only on null input; otherwise optString fills missing keys with empty
		// strings.
		if (jsonObject != null) {
			commentId = jsonObject.optString("comment_id");
			commentUserName = jsonObject.optString("comment_user_name");
			floor = jsonObject.optString("floor");
			commentUserIcon = jsonObject.optString("comment_user_icon");
			commentContent = jsonObject.optString("comment_content");
			// optLong gives 0 when "comment_time" is missing or cannot be read as a number, and
			// the value is boxed into the Long field.
			commentTime = jsonObject.optLong("comment_time");
			support = jsonObject.optString("support");
			childCount = jsonObject.optString("child_count");
			JSONArray arr = jsonObject.optJSONArray("replys");
			// A missing or non-array "replys" leaves the list empty. Each element is read in its
			// own try, so an entry that is not an object is skipped and later ones are still
			// added.
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						replys.add(new PostReplysBean(arr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/** 取评论ID */
	public String getCommentId() {
		return commentId;
	}

	/** 取评论用户名 */
	public String getCommentUserName() {
		return commentUserName;
	}

	/** 设置评论用户名的值 */
	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	/** 取楼层名 */
	public String getFloor() {
		return floor;
	}

	/** 设置楼层名的值 */
	public void setFloor(String floor) {
		this.floor = floor;
	}

	/** 取评论用户头像 */
	public String getCommentUserIcon() {
		return commentUserIcon;
	}

	/** 取评论内容 */
	public String getCommentContent() {
		return commentContent;
	}

	/** 取评论时间 */
	public Long getCommentTime() {
		return commentTime;
	}

	/** 设置点赞数 */
	public void setSupport(String support) {
		this.support = support;
	}

	public String getSupport() {
		return support;
	}

	/** 取子评论数 */
	public String getChildCount() {
		return childCount;
	}

	/**
	 * Returns the live list, so changes made by the caller affect this bean.
	 */
	public List<PostReplysBean> getReplys() {
		return replys;
	}

	public void setReplys(List<PostReplysBean> replys) {
		this.replys = replys;
	}
}
