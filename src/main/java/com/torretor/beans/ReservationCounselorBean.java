/*
 * Collects the booking form for a counsellor reservation through setters: userId, bUserId, the
 * client's name, sex, age, marital status, phone and problem, plus the chosen consultation ways.
 * All values are strings using the codes noted on sex and isMarray. Nothing is validated here.
 */
package com.torretor.beans;

import java.util.ArrayList;
import java.util.List;

/** 预约咨询师时填写的信息 */
public class ReservationCounselorBean {
	private String userId;
	private String bUserId;
	private String name;
	/** 1 男 2 女 */
	private String sex;
	private String age;
	/** 1 已婚 0 未婚 */
	private String isMarray;
	private String mobile;
	private String problem;
	/**
	 * Starts as an empty list, so getCommunicativeWay returns a usable list until
	 * setCommunicativeWay replaces it.
	 */
	private List<CommunitiveWayBean> communicativeWay = new ArrayList<CommunitiveWayBean>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getbUserId() {
		return bUserId;
	}

	public void setbUserId(String bUserId) {
		this.bUserId = bUserId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIsMarray() {
		return isMarray;
	}

	public void setIsMarray(String isMarray) {
		this.isMarray = isMarray;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public List<CommunitiveWayBean> getCommunicativeWay() {
		return communicativeWay;
	}

	/**
	 * Stores the caller's list by reference, so the caller's later changes to it show here too.
	 */
	public void setCommunicativeWay(ArrayList<CommunitiveWayBean> communicativeWay) {
		this.communicativeWay = communicativeWay;
	}
}
