/*
 * One friend entry: friend id, the friend's User, a status and a frequent-contact flag.
 */
package com.ag.server.kg.model;

public class Friends {
	public long friendId;
	public int status;
	public User friend;
	/**
	 * 是否常用联系人 : 1 是 0 否
	 */
	public int typeFriend;
}
