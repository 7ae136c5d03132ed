/*
 * Holds one article's details parsed from a JSON object: title, update time, source, content and
 * share URLs, like count and read count, all kept as strings. The parsing constructor replaces
 * straight double quotes in title and source with U+201D. toString rebuilds a JSON-like string
 * from the fields, and the no-argument constructor leaves every field null.
 */
package com.torretor.beans;

import com.torretor.utils.CommonHelper;

import org.json.JSONObject;

public class InformationContentBean {
	/** 文章名字 */
	public String infoTitle;
	/** 文章著作时间 */
	public String updateTime;
	/** 文章来源 */
	public String copyFrom;
	/** 内容url */
	public String contentUrl;
	/** 文章分享url */
	public String shareUrl;
	/** 文章点赞数 */
	public String ups;
	/** 文章阅读数 */
	public String readCount;

	/** 自定义构造函数 */
	public InformationContentBean(JSONObject jsonObject) {
		// Missing keys become empty strings through optString. The quote swap keeps the title from
		// closing the quoted value that toString writes.
		infoTitle = jsonObject.optString("info_title").replaceAll("\"", "\u201D");
		updateTime = jsonObject.optString("update_time");
		copyFrom = jsonObject.optString("copy_from").replaceAll("\"", "\u201D");
		contentUrl = jsonObject.optString("content_url");
		shareUrl = jsonObject.optString("share_url");
		// Counts stay strings, so a numeric value such as 12 is stored as "12".
		ups = jsonObject.optString("ups");
		readCount = jsonObject.optString("read_count");
	}

	/** 转为JSON格式的字符串 */
	@Override
	public String toString() {
		// Only contentUrl goes through CommonHelper.parseLittleQuotes; the other fields are
		// inserted as they are, and the counts are written as quoted strings.
		return "{\"info_title\":\"" + infoTitle + "\"," + "\"update_time\":\"" + updateTime + "\"," + "\"copy_from\":\""
				+ copyFrom + "\"," + "\"content_url\":\"" + CommonHelper.parseLittleQuotes(contentUrl) + "\"," + "\"share_url\":\""
				+ shareUrl + "\"," + "\"ups\":\"" + ups + "\"," + "\"read_count\":\"" + readCount + "\"}";
	}

	public InformationContentBean() {

	}

	/** 取文章阅读数 */
	public String getReadCount() {
		return readCount;
	}

	/** 设置文章阅读数的值 */
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	/** 取文章阅读点赞数 */
	public String getUps() {
		return ups;
	}

	/** 设置文章阅读点赞数的值 */
	public void setUps(String ups) {
		this.ups = ups;
	}

	/** 取文章分享url */
	public String getShareUrl() {
		return shareUrl;
	}

	/** 设置文章分享url的值 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/** 取文章内容url */
	public String getContentUrl() {
		return contentUrl;
	}

	/** 设置文章内容url的值 */
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	/** 取文章标题 */
	public String getInfoTitle() {
		return infoTitle;
	}

	/** 设置文章标题的值 */
	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	/** 取文章更新时间 */
	public String getUpdateTime() {
		return updateTime;
	}

	/** 设置文章更新时间的值 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/** 取文章来源 */
	public String getCopyFrom() {
		return copyFrom;
	}

	/** 设置文章来源的值 */
	public void setCopyFrom(String copyFrom) {
		this.copyFrom = copyFrom;
	}

}
