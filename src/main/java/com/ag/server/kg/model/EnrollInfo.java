/*
 * Serializable enrollment notice for a group, with title, content, link, an open or closed status
 * and the group itself.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

/**
 * 招生
 */
public class EnrollInfo implements Serializable {

	private static final long serialVersionUID = 2137131298862336709L;

	public long id;

	public long groupId;

	public String title;

	public String content;

	public String url;

	public long enrollTime;

	/**
	 * 0 关闭 1 开启
	 */
	public int status;

	public long createTime;

	/**
	 * enrollStatus starts at -1 until a value is assigned.
	 */
	public int enrollStatus = -1;

	public long kidId;
	public Group group;
	public int schoolId;
	public String creatorName;
}
