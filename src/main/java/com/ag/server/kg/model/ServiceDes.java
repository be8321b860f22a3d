package com.ag.server.kg.model;

import java.io.Serializable;

/**
 * 服务说明
 */
public class ServiceDes implements Serializable {

	private static final long serialVersionUID = 7786222990340231628L;

	public long id;

	public long kid_id;

	/**
	 * 请假类型 2 placeholder(占位) 3.upcoming(即将开始) 4.in service(服务中) 5.overdue(逾期) 6.history(历史);
	 */
	public int type;

	public String content;

	public long starttime;

	public long endtime;

	/**
	 * 0:不可查看(尚未批复) 1：可查看(已经批复)2 已结束
	 */
	public int read;

	public int status;

	public String avator;
	/**
	 * 请假类型
	 */
	public int vacationType;
	public long groups_id;
	/**
	 * 0 女 1 男
	 */
	public int gender;
	public long createTime;
	public String kid_name;
}
