/*
 * Holds one subscription-list entry parsed from JSON: user id, name, icon URL, note and subscriber
 * count. The Context constructor reads the "no_wifi_no_download" preference and the connection
 * type and drops the icon URL when off Wi-Fi; the JSON-only constructor always keeps it. equals
 * compares bUserId alone.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import org.json.JSONObject;

public class SubscriptionListBean {
	public String bUserId;
	public String realName;
	public String iconUrl;
	public String personal_note;
	public int subscriptionNumber;
	/**
	 * Assigned only in the Context constructor, where it serves the preference lookup.
	 */
	PreferencesWrapper mPreferencesWrapper;

	public SubscriptionListBean() {
    }

	public SubscriptionListBean(JSONObject jsonObject, Context context) {
		this.mPreferencesWrapper=new PreferencesWrapper(context);
		this.bUserId = jsonObject.optString("b_user_id");
		// Straight double quotes become ”, e.g. a "b" becomes a ”b”, so quotes in the name cannot
		// end the quoted value in toString.
		this.realName = jsonObject.optString("real_name").replaceAll("\"", "”");
		// The URL is emptied only when the stored preference is true and the connect type is
		// anything but TYPE_WIFI; with no stored preference the default false keeps the URL.
		if(mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false)&&NetworkUtils.getConnectType(context)!=ConnectivityManager.TYPE_WIFI){
			this.iconUrl = "";
		}else{
			this.iconUrl = jsonObject.optString("icon_url");
		}
		this.personal_note = jsonObject.optString("personal_note").replaceAll("\"", "”");
		this.subscriptionNumber=jsonObject.optInt("subscribe_number");
	}

	/**
	 * Parses the same keys but skips the network check, so iconUrl always holds the JSON value.
	 */
	public SubscriptionListBean(JSONObject jsonObject){
		this.bUserId = jsonObject.optString("b_user_id");
		this.realName = jsonObject.optString("real_name").replaceAll("\"", "”");
		this.iconUrl = jsonObject.optString("icon_url");
		this.personal_note = jsonObject.optString("personal_note").replaceAll("\"", "”");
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

	@Override
	public String toString() {
		// Produces JSON-like text with the count quoted as a string, e.g. {"b_user_id":"7",
		// "real_name":"A", "icon_url":"", "subscription_number":"3", "personal_note":""}.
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
		builder.append("\"");
		builder.append("}");
		return builder.toString();
	}
	
	@Override  
	public boolean equals(Object o) {
		if(o instanceof  SubscriptionListBean){
			SubscriptionListBean subscriptionListBean=(SubscriptionListBean)o;
			// Only the user id is compared; name, icon, note and count do not affect equality.
			return this.bUserId.equals(subscriptionListBean.bUserId)?true:false;
		}else{
	    return false;
	}
		 
	}
}
