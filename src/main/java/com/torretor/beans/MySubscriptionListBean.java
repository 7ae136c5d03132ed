/*
 * Holds one subscribed counselor entry parsed from JSON: id, name, avatar URL, signature,
 * subscriber count, and three string lists for column names, article titles and article ids. The
 * two-argument constructor also applies the WiFi-only download preference to the avatar URL and
 * reads the subscriber count. The one-argument constructor does neither, so its count stays 0 and
 * the avatar URL is always taken from the JSON. Both parsing constructors create the three lists
 * first, while the no-argument constructor leaves them null.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubscriptionListBean {
	/** 用户ID字段 */
	public String bUserId;
	/** 用户姓名字段 */
	public String realName;
	/** 用户头像字段 */
	public String iconUrl;
	/** 用户签名字段 */
	public String personalNote;
	/** 心理专栏字段 */
	public List<String> columnNames;
	/** 名家专题字段 */
	public List<String> articleTitles;
	/** 订阅人数字段 */
	public int subscriptionNumber;
	/** 文章ID字段 */
	public List<String> infoIds;
	/**
	 * Assigned only in the two-argument constructor.
	 */
	PreferencesWrapper mPreferencesWrapper;

	/** 自定义构造函数 */
	public MySubscriptionListBean() {

	}

	/** 自定义构造函数 */
	public MySubscriptionListBean(JSONObject jsonObject, Context context) {
		mPreferencesWrapper = new PreferencesWrapper(context);
		// The lists exist before any reading, so they are non-null once this constructor returns.
		columnNames = new ArrayList<String>();
		articleTitles = new ArrayList<String>();
		infoIds = new ArrayList<String>();
		bUserId = jsonObject.optString("b_user_id");
		// Straight double quotes in name and signature become U+201D.
		realName = jsonObject.optString("real_name").replaceAll("\"", "\u201D");
		// With the preference on and a non-WiFi connection, iconUrl is "" instead of the
		// "icon_url" value.
		if (mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false)
				&& NetworkUtils.getConnectType(context) != ConnectivityManager.TYPE_WIFI) {// 开启仅WiFi下载且当前不是WiFi时不加载头像
			iconUrl = "";
		} else {
			iconUrl = jsonObject.optString("icon_url");
		}
		personalNote = jsonObject.optString("personal_note").replaceAll("\"", "\u201D");
		// optInt gives 0 when "subscribe_number" is missing or not numeric. A string such as "12"
		// is converted to 12.
		subscriptionNumber = jsonObject.optInt("subscribe_number");
		// A missing "column", "article_title" or "info_id" array leaves that list empty.
		JSONArray columnArray = jsonObject.optJSONArray("column");
		// The null test sits in the loop condition, so a missing array skips the loop. Each
		// element has its own try, so one unreadable element is skipped and the rest are still
		// added.
		for (int i = 0; columnArray != null && i < columnArray.length(); i++) {
			try {
				columnNames.add(columnArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray titleArray = jsonObject.optJSONArray("article_title");
		for (int i = 0; titleArray != null && i < titleArray.length(); i++) {
			try {
				articleTitles.add(titleArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray idArray = jsonObject.optJSONArray("info_id");
		for (int i = 0; idArray != null && i < idArray.length(); i++) {
			try {
				infoIds.add(idArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 自定义构造函数 */
	public MySubscriptionListBean(JSONObject jsonObject) {
		// Uses the same list setup and array reading as the two-argument constructor, without the
		// preference check or the subscriber count.
		columnNames = new ArrayList<String>();
		articleTitles = new ArrayList<String>();
		infoIds = new ArrayList<String>();
		bUserId = jsonObject.optString("b_user_id");
		realName = jsonObject.optString("real_name").replaceAll("\"", "\u201D");
		iconUrl = jsonObject.optString("icon_url");
		personalNote = jsonObject.optString("personal_note").replaceAll("\"", "\u201D");
		JSONArray columnArray = jsonObject.optJSONArray("column");
		for (int i = 0; columnArray != null && i < columnArray.length(); i++) {
			try {
				columnNames.add(columnArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray titleArray = jsonObject.optJSONArray("article_title");
		for (int i = 0; titleArray != null && i < titleArray.length(); i++) {
			try {
				articleTitles.add(titleArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray idArray = jsonObject.optJSONArray("info_id");
		for (int i = 0; idArray != null && i < idArray.length(); i++) {
			try {
				infoIds.add(idArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 取用户ID */
	public String getbUserId() {
		return bUserId;
	}

	/** 设置用户ID的值 */
	public void setbUserId(String bUserId) {
		this.bUserId = bUserId;
	}

	/** 取咨询师名字 */
	public String getRealName() {
		return realName;
	}

	/** 设置咨询师名字 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	/** 取咨询师头像 */
	public String getIconUrl() {
		return iconUrl;
	}

	/** 设置咨询师头像 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** 取咨询师订阅人数 */
	public int getSubscriptionNumber() {
		return subscriptionNumber;
	}

	/** 设置咨询师订阅人数 */
	public void setSubscriptionNumber(int subscriptionNumber) {
		this.subscriptionNumber = subscriptionNumber;
	}

	/** 取咨询师的个人签名 */
	public String getPersonalNote() {
		return personalNote;
	}

	/** 设置咨询师的个人签名 */
	public void setPersonalNote(String personalNote) {
		this.personalNote = personalNote;
	}

	/** 取心理专栏 */
	public List<String> getColumnNames() {
		return columnNames;
	}

	/** 设置心理专栏 */
	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	/** 取名家专题 */
	public List<String> getArticleTitles() {
		return articleTitles;
	}

	/** 设置名家专题的值 */
	public void setArticleTitles(List<String> articleTitles) {
		this.articleTitles = articleTitles;
	}

	/** 取infoId */
	public List<String> getInfoIds() {
		return infoIds;
	}

	/** 设置InfoId */
	public void setInfoIds(List<String> infoIds) {
		this.infoIds = infoIds;
	}

}
