/*
 * Serializable class or activity group with its school details. The nested SchoolModule and
 * GroupType classes hold the integer codes for the schoolModules indexes and for the type field.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

public class Group implements Serializable {
	private static final long serialVersionUID = 5205550896719733012L;
	public long id;

	public long mainTeacherId;

	public String name;

	public String des;

	public long createTime;

	public long createrId;

	public int createrType;

	/**
	 * 0 临时班级 1 分班级 2活动
	 */
	public int type;

	public int status;

	public long startDate;

	public long endDate;

	public int schoolType;

	public String schoolName;

	public int schoolId;

	/**
	 * 学校模块，各项下标见 SchoolModule
	 */
	public int[] schoolModules;

	public static class SchoolModule {

		/**
		 * Each constant is an index into schoolModules, running from 0 up to ENROLL at 7.
		 */
		public static int S_VACATION = 0;
		public static int S_DELAY = 1;
		public static int S_CARE = 2;
		public static int S_BUS = 3;
		public static int WEEK_COURSE = 4;
		public static int WEEK_COOK = 5;
		public static int ATTENDANCE = 6;

		public static int ENROLL = 7;

	}

	/**
	 * Values for the type field, matching the codes noted on it.
	 */
	public static class GroupType {
		/** 试听班级 **/
		public static final int TEMP_CLASS = 0;
		/** 编号班级 **/
		public static final int NUMBER_CLASS = 1;
		/** 活动班级 **/
		public static final int ACTIVITY = 2;
	}
}
