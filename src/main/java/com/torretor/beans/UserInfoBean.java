/*
 * Holds one user's profile as parsed from a login or register JSON reply, including a counselor's
 * details. The JSON constructor reads the basic fields and then calls setCounselorInfo, which can
 * be called again later to replace only the counselor part. The counselor's contact ways are kept
 * as four parallel lists in which index i of each list describes the same way. getInstance hands
 * out one lazily made empty object shared by all its callers.
 */
package com.torretor.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 用户信息（登录、注册返回），咨询师资料由 setCounselorInfo 填入 */
public class UserInfoBean {
	/**
	 * Created on the first getInstance call and then returned to every later caller.
	 */
	private static UserInfoBean sInstance;
	public String userId;
	public String sessionId;
	public String userName;
	public String nickName;
	public String iconAddr;
	public String birthday;
	public String area;
	public String bindMobile;
	public String bindEmail;
	/** 1 男 2 女 */
	public int sex;
	/** 9 咨询师 10 普通用户 12 咨询机构 */
	public int userType;
	public String realName;
	public String orgnization;
	/** null 表示没有资格证书 */
	public String certificateNumber;
	public String certificatePicture;
	public List<String> communicativeName = new ArrayList<String>();
	public List<String> communicativeMoney = new ArrayList<String>();
	public List<String> communicativeTime = new ArrayList<String>();
	public List<Integer> isChecks = new ArrayList<Integer>();
	public List<String> practiceExperience = new ArrayList<String>();
	public List<String> skilledProblem = new ArrayList<String>();
	public List<String> skilledMethod = new ArrayList<String>();
	public List<JSONObject> educationExperience = new ArrayList<JSONObject>();

	public UserInfoBean() {
	}

	/**
	 * Missing keys give empty strings for the text fields and 0 for sex and userType, so a 0 there
	 * means the reply did not say.
	 */
	public UserInfoBean(JSONObject json) {
		userId = json.optString("user_id");
		sessionId = json.optString("session_id");
		userName = json.optString("user_name");
		nickName = json.optString("nick_name");
		iconAddr = json.optString("icon");
		birthday = json.optString("birthday");
		area = json.optString("address");
		bindMobile = json.optString("bind_mobile");
		bindEmail = json.optString("bind_email");
		sex = json.optInt("sex");
		userType = json.optInt("user_type");
		setCounselorInfo(json);
	}

	/** 无登录用户时使用的共享对象 */
	public static UserInfoBean getInstance() {
		if (sInstance == null) {
			sInstance = new UserInfoBean();
		}
		return sInstance;
	}

	/** 读入咨询师资料 */
	public void setCounselorInfo(JSONObject json) {
		realName = json.optString("real_name");
		orgnization = json.optString("organization");
		String num = json.optString("certificate_number");
		// optString yields an empty string for a missing key, so a missing number and an empty
		// number both end up as null, the no-certificate marker.
		certificateNumber = num.length() > 0 ? num : null;
		certificatePicture = json.optString("certificate_pic");
		// Fresh lists on every call, so reading a second reply replaces the contact ways instead
		// of appending to them.
		communicativeName = new ArrayList<String>();
		communicativeMoney = new ArrayList<String>();
		communicativeTime = new ArrayList<String>();
		isChecks = new ArrayList<Integer>();
		JSONArray ways = json.optJSONArray("communicative_way");
		// A missing array skips the loop and leaves the lists empty. An entry that is not an
		// object is skipped in all four lists at once, so index i stays aligned: for ways
		// [{name:A}, 5, {name:B}] each list gets two items, A's at 0 and B's at 1.
		for (int i = 0; ways != null && i < ways.length(); i++) {
			JSONObject way = ways.optJSONObject(i);
			if (way != null) {
				communicativeName.add(way.optString("name"));
				communicativeMoney.add(way.optString("pay"));
				communicativeTime.add(way.optString("time"));
				// A missing is_check becomes 0.
				isChecks.add(way.optInt("is_check"));
			}
		}
		practiceExperience = strings(json.optJSONArray("practice_experience"));
		skilledProblem = strings(json.optJSONArray("skilled_problem"));
		skilledMethod = strings(json.optJSONArray("skilled_method"));
		educationExperience = new ArrayList<JSONObject>();
		JSONArray edu = json.optJSONArray("education_experience");
		for (int i = 0; edu != null && i < edu.length(); i++) {
			if (edu.optJSONObject(i) != null) {
				educationExperience.add(edu.optJSONObject(i));
			}
		}
	}

	/**
	 * Each element is converted to its string form; a null array gives an empty list rather than
	 * null, so callers can iterate without a check.
	 */
	private static List<String> strings(JSONArray arr) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			list.add(arr.optString(i));
		}
		return list;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIconAddr() {
		return iconAddr;
	}

	public String getArea() {
		return area;
	}

	public int getSex() {
		return sex;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setOrgnization(String orgnization) {
		this.orgnization = orgnization;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setCertificatePicture(String certificatePicture) {
		this.certificatePicture = certificatePicture;
	}

	public void setEducationExperience(List<JSONObject> educationExperience) {
		this.educationExperience = educationExperience;
	}
}
