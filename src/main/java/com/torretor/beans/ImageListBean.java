/*
 * Parses one image-set row from JSON. Two rows are equal when their image_group_id matches,
 * whatever their URL or title.
 */
package com.torretor.beans;

import org.json.JSONObject;

/** 图集列表项 */
public class ImageListBean {
	public String imageGroupId;
	public String imageUrl;
	public String title;

	public ImageListBean(JSONObject jsonObject) {
		imageGroupId = jsonObject.optString("image_group_id");
		imageUrl = jsonObject.optString("image_url");
		title = jsonObject.optString("title");
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean equals(Object o) {
		// Ids come from optString, so two rows that both lack image_group_id compare equal.
		return o instanceof ImageListBean && imageGroupId.equals(((ImageListBean) o).imageGroupId);
	}
}
