/*
 * Summary row for a recent conversation: last message and its type, update time, sender, and the
 * group or private-group ids.
 */
package com.ag.server.kg.model;

public class LatelyChat {
	public long updateTime;
	public String lastMessage;
	public String groupName;
	public String receiverIds;

	public String prigroup_id;
	public long group_id;
	public int typeSender;
	public String senderName;
	public String avatar;
	public int type;
	public int lastMessageType;


}
