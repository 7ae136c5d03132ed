/*
 * Holds one forum list entry parsed from JSON: post id, elite, recommended and picture flags,
 * title, author name, post time and comment count. The flags and count are ints read with optInt,
 * so a missing key gives 0; text fields come from optString. toString rebuilds a JSON-like string,
 * and equality depends only on postId.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 自定义论坛列表数据对象 */
public class PostListBean {
	/** 话题id字段 */
	public String postId;
	/** 是否为加精字段（0：否 1：是） */
	private int isElite;
	/** 是否为推荐字段（0：否 1：是） */
	private int isRecommend;
	/** 是否为带图字段（0：否 1：是） */
	private int isPic;
	/** 话题标题字段 */
	public String postTitle;
	/** 用户名字段 */
	public String userName;
	/** 发帖时间字段 */
	public String addTime;
	/** 评论数字段 */
	private int commentNum;

	/** 自定义构造函数 */
	public PostListBean() {

	}

	/** 自定义构造函数 */
	public PostListBean(JSONObject jsonObject) {
		postId = jsonObject.optString("post_id");
		// optInt also converts numeric strings, so "1" becomes 1; absent or non-numeric values
		// give 0.
		isElite = jsonObject.optInt("is_elite");
		isRecommend = jsonObject.optInt("is_recommend");
		isPic = jsonObject.optInt("is_pic");
		// Title and user name are stored unchanged, including any straight double quotes.
		postTitle = jsonObject.optString("post_title");
		userName = jsonObject.optString("user_name");
		addTime = jsonObject.optString("add_time");
		// The count is kept as an int, so a value like 42 is written as "42" in toString.
		commentNum = jsonObject.optInt("comment_num");
	}

	/** 转为JSON格式的字符串 */
	@Override
	public String toString() {
		// The flags and count are written as quoted strings; title and user name are escaped by
		// JSONObject.quote.
		return "{\"post_id\":\"" + postId + "\", " + "\"is_elite\":\"" + isElite + "\", " + "\"is_recommend\":\"" + isRecommend + "\", "
				+ "\"is_pic\":\"" + isPic + "\", "
				+ "\"post_title\":" + JSONObject.quote(postTitle) + ", " + "\"user_name\":" + JSONObject.quote(userName) + ", " + "\"add_time\":\"" + addTime + "\", "
				+ "\"comment_num\":\"" + commentNum + "\"}";
	}

	/** 取论坛列表话题ID */
	public String getPostId() {
		return postId;
	}

	/** 设置论坛列表话题ID的值 */
	public void setPostId(String postId) {
		this.postId = postId;
	}

	/** 取是否为加精 */
	public int getIsElite() {
		return isElite;
	}

	/** 设置是否为加精的值 */
	public void setIsElite(int isElite) {
		this.isElite = isElite;
	}

	/** 取是否为推荐 */
	public int getIsRecommend() {
		return isRecommend;
	}

	/** 设置是否为推荐的值 */
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	/** 取是否为带图 */
	public int getIsPic() {
		return isPic;
	}

	/** 设置是否为带图的值 */
	public void setIsPic(int isPic) {
		this.isPic = isPic;
	}

	/** 取话题标题 */
	public String getPostTitle() {
		return postTitle;
	}

	/** 设置话题标题的值 */
	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	/** 用户名 */
	public String getUserName() {
		return userName;
	}

	/** 设置用户名的值 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 取发帖时间 */
	public String getAddTime() {
		return addTime;
	}

	/** 设置发帖时间的值 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/** 取评论回复数 */
	public int getCommentNum() {
		return commentNum;
	}

	/** 设置评论回复数的值 */
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/** 按postId判断两个对象是否相等 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PostListBean) {
			PostListBean bean = (PostListBean) o;
			// Calls equals on this object's postId, so two beans with the same post_id are equal
			// regardless of flags or counts.
			return this.postId.equals(bean.postId);
		} else {
			return false;
		}
	}
}
