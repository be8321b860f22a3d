/*
 * Plain data holder for one pick-up or drop-off mark on a child, recording who marked it, which
 * group it belongs to and when, with a toString that prints every field.
 */
package com.ag.server.kg.model;

public class Attendance {
	public long id;
	public long createTime;

	/**
	 * 标记类型: 1：接 2：送 3 公交 接 4 公交送
	 */
	public int mark;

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

	public long recordTime;

	public String userName;

	public String groupsName;

	public String temp;

	public long recordDate;

	@Override
	public String toString() {
		// Prints all fields, including temp, in declaration order.
		return "Attendance [id=" + id + ", createTime=" + createTime
				+ ", mark=" + mark + ", userType=" + userType + ", userId="
				+ userId + ", cardno=" + cardno + ", createrId=" + createrId
				+ ", groups_id=" + groups_id + ", recordTime=" + recordTime + ", userName=" + userName
				+ ", groupsName=" + groupsName + ", temp=" + temp + ", recordDate=" + recordDate + "]";
	}

}
