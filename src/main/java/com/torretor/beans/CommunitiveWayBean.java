/*
 * Plain holder for one consultation way's name, price and duration as strings. It is filled
 * through setters and collected in ReservationCounselorBean.
 */
package com.torretor.beans;

/** 咨询方式（名称、价格、时长） */
public class CommunitiveWayBean {
	private String title;
	private String pay;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
