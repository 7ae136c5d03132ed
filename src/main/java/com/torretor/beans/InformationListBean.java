/*
 * Holds one article list entry parsed from JSON: id, title, image URL, description, like count and
 * read count. The two-argument constructor reads the WiFi-only download preference and leaves the
 * image URL empty when the preference is on and the network type is not WiFi. The one-argument
 * constructor always keeps the URL. Both constructors replace straight double quotes in title and
 * description with U+201D before toString places those values inside quotes. Equality and hash
 * code depend only on infoId.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import org.json.JSONObject;

public class InformationListBean {
	/** 咨询图片的ID */
	public String infoId;
	/** 咨询图片的标题 */
	public String infoTitle;
	/** 咨询图片的url */
	public String infoUrl;
	/** 文章描述 */
	public String description;
	/** 文章点赞数 */
	public String ups;
	/** 文章阅读数 */
	public String readCount;
	/**
	 * Assigned only by the two-argument constructor.
	 */
	PreferencesWrapper mPreferencesWrapper;

	/** 自定义构造函数 */
	public InformationListBean() {

	}

	public InformationListBean(JSONObject jsonObject, Context context) {
		mPreferencesWrapper = new PreferencesWrapper(context);
		infoId = jsonObject.optString("info_id");
		infoTitle = jsonObject.optString("info_title").replaceAll("\"", "\u201D");
		// For example, preference true on a mobile connection gives infoUrl "", while preference
		// false keeps "info_url" on any network.
		if (mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false)
				&& NetworkUtils.getConnectType(context) != ConnectivityManager.TYPE_WIFI) {// 开启仅WiFi下载且当前不是WiFi时不加载图片
			infoUrl = "";
		} else {
			infoUrl = jsonObject.optString("info_url");
		}
		description = jsonObject.optString("description").replaceAll("\"", "\u201D");
		// optString stores numbers as text, and a missing key gives an empty string.
		ups = jsonObject.optString("ups");
		readCount = jsonObject.optString("read_count");
	}

	/** 自定义构造函数 */
	public InformationListBean(JSONObject jsonObject) {
		infoId = jsonObject.optString("info_id");
		infoTitle = jsonObject.optString("info_title").replaceAll("\"", "\u201D");
		infoUrl = jsonObject.optString("info_url");
		description = jsonObject.optString("description").replaceAll("\"", "\u201D");
		ups = jsonObject.optString("ups");
		readCount = jsonObject.optString("read_count");
	}

	/** 取咨询图片的ID */
	public String getInfoId() {
		return infoId;
	}

	/** 设置咨询图片的ID的值 */
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	/** 取咨询图片的标题值 */
	public String getInfoTitle() {
		return infoTitle;
	}

	/** 设置咨询图片的标题值 */
	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	/** 取咨询图片的url */
	public String getInfoUrl() {
		return infoUrl;
	}

	/** 设置咨询图片的url的值 */
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	/** 取文章描述 */
	public String getDescription() {
		return description;
	}

	/** 设置文章描述的值 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** 取文章点赞数 */
	public String getUps() {
		return ups;
	}

	/** 设置文章点赞数的值 */
	public void setUps(String ups) {
		this.ups = ups;
	}

	/** 取文章阅读数 */
	public String getReadCount() {
		return readCount;
	}

	/** 设置文章阅读数的值 */
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	/** 转为JSON格式的字符串 */
	@Override
	public String toString() {
		return "{\"info_id\":\"" + infoId + "\", " + "\"info_title\":\"" + infoTitle + "\", " + "\"info_url\":\"" + infoUrl + "\", " + "\"ups\":\""
				+ ups + "\", " + "\"read_count\":\"" + readCount + "\", " + "\"description\":\"" + description + "\"}";
	}

	/** 按infoId判断两个对象是否相等 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof InformationListBean) {
			InformationListBean bean = (InformationListBean) o;
			// Compares ids with String.equals on this object's infoId, so two beans from the same
			// "info_id" are equal whatever their other fields. hashCode uses the same id.
			return this.infoId.equals(bean.infoId);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return infoId == null ? 0 : infoId.hashCode();
	}
}
