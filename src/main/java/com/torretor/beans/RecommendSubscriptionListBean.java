/*
 * Holds one recommended-subscription entry parsed from a JSON object: user id, display name, icon
 * URL, note, column, article title, info id and subscriber count. Both JSON constructors read the
 * same keys. The one that also takes a Context reads the "no_wifi_no_download" preference and,
 * when it is on and the connection is not Wi-Fi, leaves the icon URL empty. toString renders the
 * fields as JSON-like text, and equals and hashCode both rest on bUserId alone, so two beans with
 * the same user id count as one entry in sets and maps.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import org.json.JSONObject;

public class RecommendSubscriptionListBean {
	public String bUserId;
	public String realName;
	public String iconUrl;
	public String personal_note;
	public String columnName;
	public String articleTitle;
	public String infoId;
	public int subscriptionNumber;
	/**
	 * Set only by the Context constructor and used there for the download preference; it stays
	 * null after the other two constructors.
	 */
	PreferencesWrapper mPreferencesWrapper;  

	public RecommendSubscriptionListBean() {
    }

	public RecommendSubscriptionListBean(JSONObject jsonObject, Context context) {
		this.mPreferencesWrapper=new PreferencesWrapper(context);
		this.bUserId = jsonObject.optString("b_user_id");
		// optString gives "" for a missing key, so replaceAll always has a string to work on.
		// Every straight double quote becomes the typographic ”, e.g. Say "hi" becomes Say ”hi”,
		// so the value cannot close the quotes that toString puts around it.
		this.realName = jsonObject.optString("real_name").replaceAll("\"", "”");
		// Both conditions must hold. The preference defaults to false, so with nothing stored the
		// icon URL is always read. Any connect type other than exactly TYPE_WIFI counts as not
		// Wi-Fi and empties the URL.
		if(mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false)&&NetworkUtils.getConnectType(context)!=ConnectivityManager.TYPE_WIFI){
			this.iconUrl = "";
		}else{
			this.iconUrl = jsonObject.optString("icon_url");
		}
		this.personal_note = jsonObject.optString("personal_note").replaceAll("\"", "”");
		this.columnName = jsonObject.optString("column");
		this.articleTitle = jsonObject.optString("article_title");
		this.infoId=jsonObject.optString("info_id");
		// optInt yields 0 when "subscribe_number" is missing or not a number; note that toString
		// writes this value under the different key "subscription_number".
		this.subscriptionNumber=jsonObject.optInt("subscribe_number");
	}

	/**
	 * Same parsing without the preference check, so iconUrl is always taken from the JSON.
	 */
	public RecommendSubscriptionListBean(JSONObject jsonObject){
			this.bUserId = jsonObject.optString("b_user_id");
			this.realName = jsonObject.optString("real_name").replaceAll("\"", "”");
			this.iconUrl = jsonObject.optString("icon_url");
			this.personal_note = jsonObject.optString("personal_note").replaceAll("\"", "”");
			this.columnName = jsonObject.optString("column");
			this.articleTitle = jsonObject.optString("article_title");
			this.infoId=jsonObject.optString("info_id");
			this.subscriptionNumber=jsonObject.optInt("subscribe_number");
}

	public String getbUserId() {
		return bUserId;
	}

	public void setbUserId(String bUserId) {
		this.bUserId = bUserId;
	}

	public String getrealName() {
		return realName;
	}

	public void setrealName(String realName) {
		this.realName = realName;
	}
	
	public String geticonUrl() {
		return iconUrl;
	}

	public void seticonUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public int getSubscriptionNumber() {
		return subscriptionNumber;
	}

	public void setSubscriptionNumber(int subscriptionNumber) {
		this.subscriptionNumber = subscriptionNumber;
	}

	public void setpersonal_note(String personal_note) {
		this.personal_note = personal_note;
	}

	public String getpersonal_note() {
		return personal_note;
	}

	public String getcolumnName() {
		return columnName;
	}

	public void setColumn(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the articleTitle
	 */
	public String getArticleTitle() {
		return articleTitle;
	}
	/**
	 * @param articleTitle the articleTitle to set
	 */
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	/**
	 * @return the infoId
	 */
	public String getInfoId() {
		return infoId;
	}

	/**
	 * @param infoId the infoId to set
	 */
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	@Override
	public String toString() {
		// Values are appended as they are, without escaping, and the int count is wrapped in
		// quotes like text; e.g. id "7" and count 3 give {"b_user_id":"7", ...
		// "subscription_number":"3", ...}.
		StringBuilder builder = new StringBuilder();
		builder.append("{\"b_user_id\":\"");
		builder.append(bUserId);
		builder.append("\", ");
		builder.append("\"real_name\":\"");
		builder.append(realName);
		builder.append("\", ");
		builder.append("\"icon_url\":\"");
		builder.append(iconUrl);
		builder.append("\", ");
		builder.append("\"subscription_number\":\"");
		builder.append(subscriptionNumber);
		builder.append("\", ");
		builder.append("\"personal_note\":\"");
		builder.append(personal_note);
		builder.append("\", ");
		builder.append("\"column\":\"");
		builder.append(columnName);
		builder.append("\", ");
		builder.append("\"article_title\":\"");
		builder.append(articleTitle);
		builder.append("\", ");
		builder.append("\"info_id\":\"");
		builder.append(infoId);
		builder.append("\"}");
		return builder.toString();
	}
	
	/**
	 * Equality rests on bUserId alone, and only an instance of RecommendSubscriptionListBean can match.
	 */
	@Override  
	public boolean equals(Object o) {
		if(o instanceof  RecommendSubscriptionListBean){
			RecommendSubscriptionListBean subscriptionListBean=(RecommendSubscriptionListBean)o;
			return this.bUserId.equals(subscriptionListBean.bUserId)?true:false;
		}else{
	    return false;
	}
		 
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal beans share a hash code; a null id hashes to 0.
		return bUserId == null ? 0 : bUserId.hashCode();
	}
}
