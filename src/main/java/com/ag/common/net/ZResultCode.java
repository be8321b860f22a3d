/*
 * Lists the integer status codes a reply can carry: 0 for success, 1 for a generic failure,
 * specific server failures from 1011 to 2026, and a client-side group for local errors. Every
 * value in the class is distinct, so a code can be matched by equality alone. A new code needs a
 * value not already used here.
 */
package com.ag.common.net;

public class ZResultCode {
	/**
	 * ZResult.resultCode starts at RESULT_FAIL, so a reply that never sets its code reads as a
	 * failure.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;

	public static final int RESULT_CREATE_SERVICE_FAIL_TIME_DUP = 1024;

	// 家长管理
	public static final int RESULT_PARENT_HAS_CHILD_ALREADY = 1026; // 家长已经被别人添加过孩子了
	public static final int RESULT_USER_REGIST_EXISTS = 1011; // 注册手机号存在
	public static final int RESULT_USER_LOGIN_ERROR_OUT = 1014; // 用户登录出错
	public static final int RESULT_USER_LOGIN_INCORRECT = 1015; // 用户登录密码不正确

	public static final int RESULT_VCODE_INCORRECT = 1381; // VCODE校验不正确

	// 手机号相关
	public static final int RESULT_PHONENUMBER_EXISTS = 1017;
	public static final int RESULT_PHONENUMBER_NOT_EXISTS = 1018;
	public static final int RESULT_PHONENUMBER_NOT_KID_PARENT = 1019;
	public static final int RESULT_PHONENUMBER_NOT_KID_MAIN_PARENT = 1020;
	public static final int RESULT_PHONENUMBER_MAIN_VICE_PARENT_EXISTS = 1021;

	
	// token
	public static final int RESULT_TOKEN_USER_PERMISSION_CHANGED = 1126; // 用户权限变更
	/**
	 * Together with 1126 above, the token codes run without gaps from 1126 to 1130.
	 */
	public static final int RESULT_TOKEN_PAST = 1127; // TOKEN过期
	public static final int RESULT_TOKEN_NULL = 1128; // TOKEN为空
	public static final int RESULT_TOKEN_INVALID = 1129; // INVALID
	public static final int RESULT_TOKEN_LOGOUT = 1130; // TOKEN注销
	
	
	public static final int RESULT_PARAM_INCORRECT = 1388; // 参数错误
	
	public static final int RESULT_INSERT_FAILED = 2012;// 插入数据到数据库失败
	public static final int RESULT_SENDMAIL_FAILED = 2013;// 邮件发送失败

	public static final int RESULT_CREATED_RALATION_FAILED = 2015; //创建教师和班级关联错误
	public static final int RESULT_APPLY_CLASS_FAILED = 2016; //申请加入班级错误
	public static final int RESULT_CREATE_NOTIFICATION_FAILED = 2017; //创建班级通知错误
	
	public static final int RESULT_NO_NOTIFICATION = 2021; //没有该班级的通知
	public static final int RESULT_HOMECONTACT_FAILED = 2022; //创建家园联系错误
	public static final int RESULT_NO_SERVICE = 2023; //无该幼儿服务任务
	public static final int RESULT_NO_WEEKCONTENT = 2024; //无该周内容
	public static final int RESULT_NO_DATA = 2025; //无数据
	public static final int RESULT_NO_NEWVERSION = 2026;
	
	//以下是客户端定义
	public static final int RESULT_EXCEPTION_ERROR = 500;
	/**
	 * The client-side codes, 500 and 2 to 5, avoid 0, 1 and every server value above, so they can
	 * share the same resultCode field.
	 */
	public static final int TIMEOUT = 2;
	public static final int UNUNITED = 3;
	public static final int NO_NET = 4;
	public static final int DATA_ERROR = 5;
	
	
}
