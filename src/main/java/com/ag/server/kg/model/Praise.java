/*
 * Serializable record of one praise of a topic; Topic.isPraise finds a user's praise by comparing
 * accountid and roleType together.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

/**
 * A praise (like) of a circle topic.
 */
public class Praise implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private long accountid;
	private int roleType;
	private long createtime;

	/**
	 * roleType is not set here and keeps 0.
	 */
	public Praise(String id, long accountid, long createtime) {
		this.id = id;
		this.accountid = accountid;
		this.createtime = createtime;
	}

	public String getId() {
		return id;
	}

	public long getAccountid() {
		return accountid;
	}

	public int getRoleType() {
		return roleType;
	}
}
