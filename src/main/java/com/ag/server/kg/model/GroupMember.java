/*
 * Serializable member list of one group: staff as User objects, children as Kid objects, plus a
 * blacklist message.
 */
package com.ag.server.kg.model;

import java.io.Serializable;
import java.util.List;

public class GroupMember implements Serializable {

	private static final long serialVersionUID = 6549483107512556267L;

	public long groupId;
	public String blacklist_msg;

	public List<User> staffList;

	public List<Kid> kidList;
}
