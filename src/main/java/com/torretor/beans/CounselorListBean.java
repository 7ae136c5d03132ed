/*
 * Holds one counselor entry parsed from a JSON object: id, name, avatar URL, specialty, skilled
 * problems and signature. The two-argument constructor reads all of these fields. It blanks the
 * avatar URL when the WiFi-only download preference is on and the connection is not WiFi. The
 * one-argument constructor reads only id, name, avatar and signature, and replaces straight double
 * quotes in name and signature. toString writes those four fields as a JSON-like string, and
 * equality and hash code depend only on counselorId.
 */
package com.torretor.beans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.torretor.utils.NetworkUtils;
import com.torretor.utils.PreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CounselorListBean {
	/** 咨询师ID字段 */
	public String counselorId;
	/** 咨询师姓名字段 */
	public String counselorName;
	/** 咨询师头像字段 */
	public String counselorUrl;
	/** 擅长领域字段 */
	public String specialty;
	/** 擅长问题字段 */
	public List<String> skilledProblem;
	/** 签名字段 */
	public String personalNote;
	/**
	 * Assigned only by the two-argument constructor; the other constructors leave it null.
	 */
	PreferencesWrapper mPreferencesWrapper;

	/** 自定义构造函数 */
	public CounselorListBean() {

	}

	/** 自定义构造函数 */
	public CounselorListBean(JSONObject jsonObject, Context context) {
		mPreferencesWrapper = new PreferencesWrapper(context);
		// Created before parsing, so the list is empty rather than null when "skilled_problem" is
		// absent or not an array.
		skilledProblem = new ArrayList<String>();
		counselorId = jsonObject.optString("b_user_id");
		counselorName = jsonObject.optString("real_name");
		// Reads "no_wifi_no_download" with default false. When it is on and the connection type is
		// not WiFi, the URL is set to "" instead of the "icon_url" value.
		if (mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false)
				&& NetworkUtils.getConnectType(context) != ConnectivityManager.TYPE_WIFI) {// 开启仅WiFi下载且当前不是WiFi时不加载头像
			counselorUrl = "";
		} else {
			counselorUrl = jsonObject.optString("icon_url");
		}
		specialty = jsonObject.optString("specialty");
		JSONArray problemJsonArray = jsonObject.optJSONArray("skilled_problem");
		if (problemJsonArray != null) {
			for (int i = 0; i < problemJsonArray.length(); i++) {
				// Elements are added in array order.
				skilledProblem.add(problemJsonArray.optString(i));
			}
		}
		personalNote = jsonObject.optString("personal_note");
	}

	/** 自定义构造函数 */
	public CounselorListBean(JSONObject jsonObject) {
		counselorId = jsonObject.optString("b_user_id");
		// Replacing each straight double quote with U+201D keeps the value from closing the quoted
		// string that toString builds around it; for example, name a"b becomes a”b.
		counselorName = jsonObject.optString("real_name").replaceAll("\"",
				"\u201D");
		counselorUrl = jsonObject.optString("icon_url");
		personalNote = jsonObject.optString("personal_note").replaceAll("\"",
				"\u201D");
	}

	/** 取咨询师ID */
	public String getCounselorId() {
		return counselorId;
	}

	/** 设置咨询师ID */
	public void setCounselorId(String counselorId) {
		this.counselorId = counselorId;
	}

	/** 取咨询师名字 */
	public String getCounselorName() {
		return counselorName;
	}

	/** 设置咨询师名字 */
	public void setCounselorName(String counselorName) {
		this.counselorName = counselorName;
	}

	/** 取咨询师头像 */
	public String getCounselorUrl() {
		return counselorUrl;
	}

	/** 设置咨询师头像 */
	public void setCounselorUrl(String counselorUrl) {
		this.counselorUrl = counselorUrl;
	}

	/** 取擅长领域 */
	public String getSpecialty() {
		return specialty;
	}

	/** 设置擅长领域 */
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	/** 取擅长问题 */
	public List<String> getSkilledProblem() {
		return skilledProblem;
	}

	/** 设置擅长问题 */
	public void setSkilledProblem(List<String> skilledProblem) {
		this.skilledProblem = skilledProblem;
	}

	/** 设置签名的值 */
	public void setPersonalNote(String personalNote) {
		this.personalNote = personalNote;
	}

	/** 取签名值 */
	public String getPersonalNote() {
		return personalNote;
	}

	@Override
	public String toString() {
		// Writes only id, name, avatar URL and signature, leaving out specialty and
		// skilledProblem. Values are placed between quotes as they are.
		return "{\"b_user_id\":\"" + counselorId + "\", " + "\"real_name\":\""
				+ counselorName + "\", " + "\"icon_url\":\"" + counselorUrl
				+ "\", " + "\"personal_note\":\"" + personalNote + "\"}";
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CounselorListBean) {
			CounselorListBean bean = (CounselorListBean) o;
			// TextUtils.equals treats two null ids as equal, which matches hashCode returning 0
			// for a null id.
			return TextUtils.equals(this.counselorId, bean.counselorId);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return counselorId == null ? 0 : counselorId.hashCode();
	}
}
