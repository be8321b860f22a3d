/*
 * Plain data holder pairing an in_time and out_time for one a_date, using the same marker-type
 * codes as Attendance.
 */
package com.ag.server.kg.model;

public class AttendanceRecord {
	public long id;
	public long createTime;

	/**
	 * 标记人类型：0 校工, 1 老师, 3 家长, 2:号卡
	 */
	public int userType;
	public long userId;

	/**
	 * 号卡
	 */
	public String cardno;

	public long createrId;

	public long groups_id;
	public long in_time;
	public long out_time;

	public long a_date;
	public String userName;

	public String groupsName;

	public String temp;

}
