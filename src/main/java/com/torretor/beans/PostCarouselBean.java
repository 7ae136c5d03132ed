/*
 * Holds one forum carousel item parsed from JSON: id, image URL and title. The two-argument
 * constructor empties the image URL when the WiFi-only download preference is on and the
 * connection is not WiFi; the one-argument constructor keeps the URL. Both constructors replace
 * straight double quotes in the title with U+201D.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import org.json.JSONObject;

/** 自定义论坛轮播图对象 */
public class PostCarouselBean {
	/** 广告id */
	public String postId;
	/** 广告图path */
	public String postCarouselUrl;
	/** 广告标题 */
	public String title;
	PreferencesWrapper mPreferencesWrapper;

	/** 自定义构造函数 */
	public PostCarouselBean() {

	}

	public PostCarouselBean(JSONObject jsonObject, Context context) {
		mPreferencesWrapper = new PreferencesWrapper(context);
		// The id comes from the "id" key, while toString writes it under "post_id".
		postId = jsonObject.optString("id");
		// For example, preference on and a mobile connection give postCarouselUrl "". Preference
		// off or a WiFi connection keeps "carousel_url".
		if (mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false)
				&& NetworkUtils.getConnectType(context) != ConnectivityManager.TYPE_WIFI) {// 开启仅WiFi下载且当前不是WiFi时不加载图片
			postCarouselUrl = "";
		} else {
			postCarouselUrl = jsonObject.optString("carousel_url");
		}

		title = jsonObject.optString("title").replaceAll("\"", "\u201D");
	}

	/** 自定义构造函数 */
	public PostCarouselBean(JSONObject jsonObject) {
		postId = jsonObject.optString("id");
		postCarouselUrl = jsonObject.optString("carousel_url");
		title = jsonObject.optString("title").replaceAll("\"", "\u201D");
	}

	/** 取广告ID */
	public String getPostId() {
		return postId;
	}

	/** 设置广告ID的值 */
	public void setPostId(String postId) {
		this.postId = postId;
	}

	/** 取广告图片url */
	public String getPostCarouselUrl() {
		return postCarouselUrl;
	}

	/** 设置广告图片url的值 */
	public void setPostCarouselUrl(String postCarouselUrl) {
		this.postCarouselUrl = postCarouselUrl;
	}

	/** 取广告标题 */
	public String getTitle() {
		return title;
	}

	/** 设置广告标题的值 */
	public void setTitle(String title) {
		this.title = title;
	}

	/** 转为JSON格式的字符串 */
	@Override
	public String toString() {
		// Keys here differ from the JSON keys the constructors read; for example, carousel_url is
		// written as post_carousel_url.
		return "{\"post_id\":\"" + postId + "\", " + "\"post_carousel_url\":\"" + postCarouselUrl + "\"," + "\"title\":\"" + title + "\"}";
	}
}
