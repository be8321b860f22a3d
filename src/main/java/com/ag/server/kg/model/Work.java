/*
 * Pending job record for a group with type, status, request parameters and collected message ids;
 * status starts as STATUS_FAIL.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

public class Work implements Serializable{

	public long id;
	
	public long groupId;

	
	public int type;
	
	public int status = STATUS_FAIL;
	
	public String requestParam;
	
	public String desc;
	
	public long createTime;
	
	/**
	 * Starts empty rather than null.
	 */
	public String msgIds = "";
	
	
	public static int TYPE_ATTENDANCE = 1;
	
	public static int TYPE_HOMECONTACTS = 2;
	public static int  TYPE_SHARE_LOCAL = 3;
	
	public static int  STATUS_SUCCESS = 0;
	public static int  STATUS_FAIL = 1;
	public static int  STATUS_WRONG = 2;
	public static int  STATUS_ING = 3;	
}
