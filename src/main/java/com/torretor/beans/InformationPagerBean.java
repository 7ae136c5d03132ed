/*
 * Holds one carousel item parsed from JSON: id, image URL, title and description. The two-argument
 * constructor empties the image URL when the WiFi-only download preference is on and the
 * connection is not WiFi, while the one-argument constructor keeps it. Both constructors swap
 * straight double quotes in title and description for U+201D. This lets those values sit inside
 * the quoted strings that toString joins into JSON-like text.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import org.json.JSONObject;

/** 咨询广告实例的bean */
public class InformationPagerBean {
	/** 图片ID */
	public String infoId;
	/** 图片url */
	public String carouselUrl;
	/** 广告的标题 */
	public String title;
	/** 广告的描述 */
	public String description;
	/**
	 * Only the two-argument constructor assigns it, and it is not read after construction.
	 */
	PreferencesWrapper mPreferencesWrapper;

	/** 自定义构造函数 */
	public InformationPagerBean() {

	}

	/** 自定义构造函数 */
	public InformationPagerBean(JSONObject jsonObject, Context context) {
		mPreferencesWrapper = new PreferencesWrapper(context);
		infoId = jsonObject.optString("info_id");
		// A missing preference counts as false, so the URL is kept unless the option is turned on.
		if (mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false)
				&& NetworkUtils.getConnectType(context) != ConnectivityManager.TYPE_WIFI) {// 开启仅WiFi下载且当前不是WiFi时不加载图片
			carouselUrl = "";
		} else {
			carouselUrl = jsonObject.optString("carousel_url");
		}
		title = jsonObject.optString("title").replaceAll("\"", "\u201D");
		description = jsonObject.optString("description").replaceAll("\"", "\u201D");
	}

	/** 自定义构造函数 */
	public InformationPagerBean(JSONObject jsonObject) {
		infoId = jsonObject.optString("info_id");
		carouselUrl = jsonObject.optString("carousel_url");
		title = jsonObject.optString("title").replaceAll("\"", "\u201D");
		description = jsonObject.optString("description").replaceAll("\"", "\u201D");
	}

	/** 取广告ID */
	public String getInfoId() {
		return infoId;
	}

	/** 设置广告ID的值 */
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	/** 取广告图片url */
	public String getCarouselUrl() {
		return carouselUrl;
	}

	/** 设置广告图片url的值 */
	public void setCarouselUrl(String carouselUrl) {
		this.carouselUrl = carouselUrl;
	}

	/** 取广告标题 */
	public String getTitle() {
		return title;
	}

	/** 设置广告标题的值 */
	public void setTitle(String title) {
		this.title = title;
	}

	/** 取广告描述 */
	public String getDescription() {
		return description;
	}

	/** 设置广告描述的值 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** 转为JSON格式的字符串 */
	@Override
	public String toString() {
		// Fields are inserted as stored; the URL is empty if the constructor blanked it.
		return "{\"info_id\":\"" + infoId + "\", " + "\"carousel_url\":\"" + carouselUrl + "\"," + "\"title\":\"" + title + "\"," + "\"description\":\""
				+ description + "\"}";
	}
}
