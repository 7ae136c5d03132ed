/*
 * Parses one recommended video from JSON. duration and play_count are read with optInt, so missing
 * or non-numeric values become 0, while the id, thumbnail and title are strings.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 相关视频推荐 */
public class RecommendListBean {
	public String mediaId;
	public String thumb;
	public String title;
	/** 时长（秒） */
	public int duration;
	public int playCount;

	public RecommendListBean(JSONObject jsonObject) {
		mediaId = jsonObject.optString("media_id");
		thumb = jsonObject.optString("thumb");
		title = jsonObject.optString("title");
		// Whole seconds; for example, 125 is 2 minutes 5 seconds.
		duration = jsonObject.optInt("duration");
		playCount = jsonObject.optInt("play_count");
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public int getDuration() {
		return duration;
	}

	public int getPlayCount() {
		return playCount;
	}
}
