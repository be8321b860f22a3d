/*
 * Serializable, read-only record of one reply: reply id, replying account id and role type,
 * nickname and text. Nothing here assigns the fields, so they are filled from outside.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

/**
 * A reply to a circle topic.
 */
public class Reply implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private long accountid;
	private int roleType;
	private String nickname;
	private String content;

	public String getId() {
		return id;
	}

	public long getAccountid() {
		return accountid;
	}

	public int getRoleType() {
		return roleType;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}
}
