/*
 * Holds one circle (id, name, icon URL and explanation) parsed from a JSON object. The
 * Context-aware constructor also reads a preference and the connection type before it sets the
 * icon URL. In the name and explanation, straight double quotes are swapped for a typographic
 * quote, and toString writes the four fields back out as a JSON-shaped string. Equality depends
 * only on circleId.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import org.json.JSONObject;

public class CircleListBean {
	public String circleId;
	public String circleName;
	public String circleUrl;
	public String circleExplain;
	/**
	 * Set only by the Context constructor; the other two constructors leave it null.
	 */
	PreferencesWrapper mPreferencesWrapper;
	
	public CircleListBean() {
		super();
	}

	public CircleListBean(JSONObject item, Context context) {
		mPreferencesWrapper = new PreferencesWrapper(context);
		circleId = item.optString("circle_id");
		// Swapping " for ” keeps the name from ending the quoted value that toString writes; the
		// id and icon URL are not changed.
		circleName = item.optString("circle_name").replaceAll("\"", "”");
		
		// When the "no_wifi_no_download" preference is on and the connection is not Wi-Fi, the
		// icon URL is left empty.
		if (mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false) &&
			NetworkUtils.getConnectType(context) != ConnectivityManager.TYPE_WIFI) {
			circleUrl = "";
		} else {
			circleUrl = item.optString("circle_icon");
		}
		circleExplain = item.optString("circle_explain").replaceAll("\"", "”");
	}
	
	public CircleListBean(JSONObject item) {
		circleId = item.optString("circle_id");
		circleName = item.optString("circle_name").replaceAll("\"", "”");
		circleUrl = item.optString("circle_icon");
		circleExplain = item.optString("circle_explain").replaceAll("\"", "”");
	}

	@Override
	public String toString() {
		
		// The icon is written under circle_url, not under the circle_icon key the constructors
		// read.
		return "{\"circle_id\":\""  + circleId + "\", \"circle_name\":\"" + circleName + "\", \"circle_url\":\"" + circleUrl + "\", \"circle_explain\":\"" + circleExplain + "\"}";
	}
	
	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getCircleUrl() {
		return circleUrl;
	}

	public void setCircleUrl(String circleUrl) {
		this.circleUrl = circleUrl;
	}

	public String getCircleExplain() {
		return circleExplain;
	}

	public void setCircleExplain(String circleExplain) {
		this.circleExplain = circleExplain;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two beans with the same circleId are equal, whatever their other fields hold.
		if (obj instanceof CircleListBean)
			return this.circleId.equals(((CircleListBean) obj).circleId);
		else
			return false;
	}

}
