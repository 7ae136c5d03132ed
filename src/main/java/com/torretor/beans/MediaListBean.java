/*
 * Parses one video or FM row from JSON, with strings read through optString and the publish time
 * through optLong. Two rows are equal when media_id matches, so a refreshed copy of the same item
 * equals the old one even if its play count or title changed.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 视频/FM列表项 */
public class MediaListBean {
	public String mediaId;
	public String userId;
	public String imageUrl;
	public String videoTitle;
	public String columnTitle;
	public String playCount;
	public String username;
	/** 发布时间（秒） */
	public long time;

	public MediaListBean(JSONObject jsonObject) {
		mediaId = jsonObject.optString("media_id");
		userId = jsonObject.optString("user_id");
		imageUrl = jsonObject.optString("image_url");
		videoTitle = jsonObject.optString("video_title");
		columnTitle = jsonObject.optString("column_title");
		playCount = jsonObject.optString("play_count");
		username = jsonObject.optString("username");
		// A missing or non-numeric time becomes 0 seconds.
		time = jsonObject.optLong("time");
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getUserId() {
		return userId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getColumnTitle() {
		return columnTitle;
	}

	public String getPlayCount() {
		return playCount;
	}

	public String getUsername() {
		return username;
	}

	public long getTime() {
		return time;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaListBean && mediaId.equals(((MediaListBean) o).mediaId);
	}
}
