/*
 * Parses one reservation from JSON: the counsellor's profile, the offered consultation ways, the
 * client's form, the state and times, and the ratings. The ways arrive as an array of objects and
 * are split into three parallel lists of name, price and time, and position selects the chosen
 * entry in all three. Everything is read through opt calls, so absent keys give empty strings or
 * 0. Only startTime and endTime are public; the rest is read through getters and never changes
 * after construction.
 */
package com.torretor.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 我的预约列表项；role 为 "0" 时对方是咨询师，"1" 时对方是预约用户 */
public class ReservationBean {
	private String bId;
	private String icon;
	private String name;
	private String specialty;
	private String address;
	private String org;
	/**
	 * listName, listPay and listTime are indexed together, and each way adds exactly one entry to
	 * each list.
	 */
	private ArrayList<String> listName = new ArrayList<String>();
	private ArrayList<String> listPay = new ArrayList<String>();
	private ArrayList<String> listTime = new ArrayList<String>();
	/** 所选咨询方式在列表中的位置 */
	private int position;
	private String yName;
	private String ySex;
	private String yAge;
	private String yMarried;
	private String yTel;
	private String yProblem;
	private String reservationId;
	private String reservationState;
	private String role;
	/** 开始、结束时间（秒） */
	public long startTime;
	public long endTime;
	private String evaluate;
	private double consultAttitude;
	private double professionalSkill;
	private double advisoryEffert;
	/** 完成时间（秒），退款期限由此起算 */
	private long dountDown;

	public ReservationBean(JSONObject json) {
		bId = json.optString("b_user_id");
		icon = json.optString("icon_url");
		name = json.optString("real_name");
		specialty = json.optString("specialty");
		address = json.optString("address");
		org = json.optString("organization");
		JSONArray ways = json.optJSONArray("communicative_way");
		// A missing array is skipped by the null check, and an element that is not an object is
		// skipped entirely, so the three lists always stay the same length.
		for (int i = 0; ways != null && i < ways.length(); i++) {
			JSONObject way = ways.optJSONObject(i);
			if (way != null) {
				listName.add(way.optString("name"));
				listPay.add(way.optString("pay"));
				listTime.add(way.optString("time"));
			}
		}
		// Index into the three lists; a value of 1 picks the second way's name, price and time.
		position = json.optInt("position");
		// The JSON key name goes into yName, while real_name above went into name; the y fields
		// hold the client's form.
		yName = json.optString("name");
		ySex = json.optString("sex");
		yAge = json.optString("age");
		yMarried = json.optString("is_marray");
		yTel = json.optString("mobile");
		yProblem = json.optString("problem");
		reservationId = json.optString("reservation_id");
		reservationState = json.optString("reservation_state");
		role = json.optString("role");
		startTime = json.optLong("start_time");
		endTime = json.optLong("end_time");
		evaluate = json.optString("evaluate");
		consultAttitude = json.optDouble("consult_attitude", 0);
		professionalSkill = json.optDouble("professional_skill", 0);
		// The key advisory_effect is stored in advisoryEffert, and it is 0 when the rating is
		// absent.
		advisoryEffert = json.optDouble("advisory_effect", 0);
		dountDown = json.optLong("complete_time");
	}

	public String getbId() {
		return bId;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getAddress() {
		return address;
	}

	public String getOrg() {
		return org;
	}

	public ArrayList<String> getListName() {
		return listName;
	}

	public ArrayList<String> getListPay() {
		return listPay;
	}

	public ArrayList<String> getListTime() {
		return listTime;
	}

	public int getPosition() {
		return position;
	}

	public String getyName() {
		return yName;
	}

	public String getySex() {
		return ySex;
	}

	public String getyAge() {
		return yAge;
	}

	public String getyMarried() {
		return yMarried;
	}

	public String getyTel() {
		return yTel;
	}

	public String getyProblem() {
		return yProblem;
	}

	public String getReservationId() {
		return reservationId;
	}

	public String getReservationState() {
		return reservationState;
	}

	public String getRole() {
		return role;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public double getConsultAttitude() {
		return consultAttitude;
	}

	public double getProfessionalSkill() {
		return professionalSkill;
	}

	public double getAdvisoryEffert() {
		return advisoryEffert;
	}

	/**
	 * Returns the raw seconds value; this class does no countdown arithmetic.
	 */
	public long getDountDown() {
		return dountDown;
	}

	/** 同一预约且状态相同才相等，刷新时状态变化会更新列表 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ReservationBean) {
			ReservationBean bean = (ReservationBean) o;
			// Both fields come from optString and are never null for a parsed bean. Reservation 7
			// in state 1 and reservation 7 in state 2 compare unequal.
			return reservationId.equals(bean.reservationId) && reservationState.equals(bean.reservationState);
		}
		return false;
	}
}
