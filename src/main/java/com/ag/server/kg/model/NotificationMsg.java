/*
 * Serializable notification for one receiver, with creator, title, content, image, school and an
 * enroll_id linking it to an enrollment.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

public class NotificationMsg implements Serializable {
	private static final long serialVersionUID = -5062261779902879276L;
	public long id;
	public String content;
	public long receiverId;
	public long createrId;
	public long createTime;
	public String imageResource;
	/**
	 * 消息类型 １．出席表单 2入园申请
	 */
	public int type;

	public String senderName;

	public long enroll_id;

	public int schoolId;

	public int notificationType;
	public String title;

}
