/*
 * Same shape as GroupMember without groupId or serialization: users, kids and a blacklist message.
 */
package com.ag.server.kg.model;

import java.util.List;

public class GroupUser {
	public List<User> userList;
	public String blacklist_msg;
	public List<Kid> kidList;
}
