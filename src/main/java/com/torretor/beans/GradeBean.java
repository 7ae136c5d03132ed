/*
 * Holds a circle's follow and sign-in flags along with the user's grade and experience. It is
 * either parsed from JSON or created empty and filled through its public fields and setters.
 */
package com.torretor.beans;

import android.content.Context;

import org.json.JSONObject;

/** 圈子关注、签到及等级经验 */
public class GradeBean {
	public String circleId;
	/**
	 * Neither constructor sets this, so it stays 0 until code outside this class assigns it.
	 */
	public int mPosition;
	/** 1 已关注 */
	public int isAttention;
	/** 1 今天已签到 */
	public int isSignIn;
	public String circleGrade;
	/** 经验百分比 0-100 */
	public double gradeExperience;

	public GradeBean() {
	}

	public GradeBean(JSONObject jsonObject, Context context) {
		circleId = jsonObject.optString("circle_id");
		isAttention = jsonObject.optInt("is_attention");
		isSignIn = jsonObject.optInt("is_sign_in");
		circleGrade = jsonObject.optString("circle_grade");
		// A missing or non-numeric value falls back to 0, which means no experience shown.
		gradeExperience = jsonObject.optDouble("grade_experience", 0);
	}

	public String getCircleId() {
		return circleId;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public String getCircleGrade() {
		return circleGrade;
	}

	public void setCircleGrade(String circleGrade) {
		this.circleGrade = circleGrade;
	}

	public double getGradeExperience() {
		return gradeExperience;
	}

	public void setGradeExperience(double gradeExperience) {
		this.gradeExperience = gradeExperience;
	}
}
