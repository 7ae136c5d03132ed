/*
 * Holds one collected item parsed from a JSON object and can print it back as a JSON-shaped
 * string. getCollectId and getCollectionId both return the same collectionId field.
 */
package com.torretor.beans;

import org.json.JSONObject;

public class CollectListBean {
	public String infoId;
	public String collectionId;
	public String collectImageUrl;
	public String collectTitle;
	public String description;
	
	
	
	public CollectListBean() {
		super();
	}


	/**
	 * Missing keys become empty strings through optString; the image URL comes from the info_url
	 * key and the title from info_title.
	 */
	public CollectListBean(JSONObject item) {
		infoId = item.optString("info_id");
		collectionId = item.optString("collection_id");
		collectImageUrl = item.optString("info_url");
		collectTitle = item.optString("info_title");
		description = item.optString("description");
	}


	@Override
	public String toString() {
		
		// The keys match those the JSON constructor reads, so the output has the same shape as its
		// input; the values are inserted as they are.
		return "{\"info_id\":\""  + infoId + "\", \"collection_id\":\"" + collectionId +
				"\", \"info_url\":\"" + collectImageUrl + "\", \"info_title\":\"" + collectTitle + "\", " +
				" \"description\":\"" + description + "\"}";
	}


	public String getCollectId() {
		return collectionId;
	}


	public String getInfoId() {
		return infoId;
	}


	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}


	public String getCollectionId() {
		return collectionId;
	}


	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}


	public String getCollectTitle() {
		return collectTitle;
	}


	public void setCollectTitle(String collectTitle) {
		this.collectTitle = collectTitle;
	}


	public String getCollectImageUrl() {
		return collectImageUrl;
	}


	public void setCollectImageUrl(String collectImageUrl) {
		this.collectImageUrl = collectImageUrl;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


}
