/*
 * Parses a counselor profile from one JSON object into flat fields and lists. These cover plain
 * strings, string arrays, object arrays, a communication-way array split into parallel name, pay
 * and time lists, up to three comment scores, and optional nested article and post objects. All
 * parsing happens in the constructor; the getters and setters only read and assign the fields.
 */
package com.torretor.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CounselorInfoBean {
	public String iconUrl;
	
	public String realName;
	
	public String specialty;
	
	public String address;
	
	public String organization;
	
	public String certificateNumber;
	
	public String certificatePic;
		
	public List<String> practiceExperience;   // JSONArray(String)
	
	public List<String> skilledProblem;   // JSONArray(String)
	
	public List<String> skilledMethod;    // JSONArray(String)
	
	/**
	 * educationExperience and communicativeWays keep the raw JSONObject entries, unlike the string
	 * lists above.
	 */
	public List<JSONObject> educationExperience;   // JSONArray(JSONObject)
	
	public List<JSONObject> communicativeWays;  // JSONArray(JSONObject)
	
	/**
	 * communicativeNames, communicativePays and communicativeTimes are parallel: index i in each
	 * comes from the same communicative_way entry.
	 */
	public ArrayList<String> communicativeNames;
	
	public ArrayList<String> communicativePays;
	
	public ArrayList<String> communicativeTimes;

	public ArrayList<String> userCommentNames;  //JSONArray(JSONObject)
	
	/**
	 * Sized three here and starting at 0.0 in every slot; setUserCommentPoints can replace it with
	 * an array of another length.
	 */
	public double[] userCommentPoints = new double[3];
	
	public String articleIcon;   // JSONObject
	
	public String articleTitle;
	
	public String articleId;
	
	public String postMessage;   // JSONObject
	
	public String postTime;

	public String postId;
	
	public CounselorInfoBean(JSONObject item) {
		// optString fills a missing key with an empty string, so these seven fields are never null
		// after construction.
		iconUrl = item.optString("icon_url");
		realName = item.optString("real_name");
		specialty = item.optString("specialty");
		address = item.optString("address");
		organization = item.optString("organization");
		certificateNumber = item.optString("certificate_number");
		certificatePic = item.optString("certificate_pic");
		
		practiceExperience = new ArrayList<String>();
		skilledProblem = new ArrayList<String>();
		skilledMethod = new ArrayList<String>();
		educationExperience = new ArrayList<JSONObject>();
		
		// optJSONArray returns null for a missing key, which leaves that list empty.
		JSONArray pe = item.optJSONArray("practice_experience");
		for (int i = 0; pe != null && i < pe.length(); i++) {
			// optString(i) converts a non-string entry to its text, so numbers arrive as strings.
			practiceExperience.add(pe.optString(i));
		}
		JSONArray sp = item.optJSONArray("skilled_problem");
		for (int i = 0; sp != null && i < sp.length(); i++) {
			skilledProblem.add(sp.optString(i));
		}
		JSONArray sm = item.optJSONArray("skilled_method");
		for (int i = 0; sm != null && i < sm.length(); i++) {
			skilledMethod.add(sm.optString(i));
		}
		JSONArray ee = item.optJSONArray("education_experience");
		for (int i = 0; ee != null && i < ee.length(); i++) {
			// A non-object entry makes optJSONObject return null, and that null is added to the
			// list as is.
			educationExperience.add(ee.optJSONObject(i));
		}
		
		// These four lists are created even when communicative_way is absent, so they are then
		// empty, never null.
		communicativeWays = new ArrayList<JSONObject>();
		communicativeNames = new ArrayList<String>();
		communicativePays = new ArrayList<String>();
		communicativeTimes = new ArrayList<String>();
		JSONArray cw = item.optJSONArray("communicative_way");
		// Each entry must be a JSON object, because its name, pay and time are read straight from
		// optJSONObject(i).
		for (int i = 0; cw != null && i < cw.length(); i++) {
			communicativeWays.add(cw.optJSONObject(i));
			communicativeNames.add(cw.optJSONObject(i).optString("name"));
			communicativePays.add(cw.optJSONObject(i).optString("pay"));
			communicativeTimes.add(cw.optJSONObject(i).optString("time"));
		}
		
		userCommentNames = new ArrayList<String>();
		JSONArray uc = item.optJSONArray("user_comment");
		for (int i = 0; uc != null && i < uc.length(); i++) {
			// Example: five comments give five names, but only the first three points are stored.
			// Two comments fill slots 0 and 1 and leave slot 2 at 0.0. A comment without a point
			// key gives NaN from optDouble.
			userCommentNames.add(uc.optJSONObject(i).optString("name"));
			// Entries past the third have no slot in userCommentPoints.
			if (i < userCommentPoints.length)
				userCommentPoints[i] = uc.optJSONObject(i).optDouble("point");
		}
		
		// When article is absent or not an object, the three article fields stay null rather than
		// empty strings.
		JSONObject article = item.optJSONObject("article");
		if (article != null) {
			articleIcon = article.optString("article_icon");
			articleTitle = article.optString("article_title");
			articleId = article.optString("article_id");
		}
		
		// The same holds for post: its three fields stay null when the key is missing.
		JSONObject post = item.optJSONObject("post");
		if (post != null) {
			postMessage = post.optString("post_message");
			postTime = post.optString("post_time");
			postId = post.optString("post_id");
		}
	
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getCertificatePic() {
		return certificatePic;
	}

	public void setCertificatePic(String certificatePic) {
		this.certificatePic = certificatePic;
	}

	public List<String> getPracticeExperience() {
		return practiceExperience;
	}

	public void setPracticeExperience(List<String> practiceExperience) {
		this.practiceExperience = practiceExperience;
	}

	public List<String> getSkilledProblem() {
		return skilledProblem;
	}

	public void setSkilledProblem(List<String> skilledProblem) {
		this.skilledProblem = skilledProblem;
	}

	public List<String> getSkilledMethod() {
		return skilledMethod;
	}

	public void setSkilledMethod(List<String> skilledMethod) {
		this.skilledMethod = skilledMethod;
	}

	public List<JSONObject> getEducationExperience() {
		return educationExperience;
	}

	public void setEducationExperience(List<JSONObject> educationExperience) {
		this.educationExperience = educationExperience;
	}

	public ArrayList<String> getUserCommentNames() {
		return userCommentNames;
	}

	public void setUserCommentNames(ArrayList<String> userCommentNames) {
		this.userCommentNames = userCommentNames;
	}

	public double[] getUserCommentPoints() {
		// Returns the array itself, so writes by the caller change this bean's scores.
		return userCommentPoints;
	}

	public void setUserCommentPoints(double[] userCommentPoints) {
		this.userCommentPoints = userCommentPoints;
	}

	public String getArticleIcon() {
		return articleIcon;
	}

	public void setArticleIcon(String articleIcon) {
		this.articleIcon = articleIcon;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getPostMessage() {
		return postMessage;
	}

	public void setPostMessage(String postMessage) {
		this.postMessage = postMessage;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}
	
}
