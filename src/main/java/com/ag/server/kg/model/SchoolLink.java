/*
 * Serializable school link or article with title, url, short content and a type that chooses
 * between link and message.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

public class SchoolLink implements Serializable {
	private static final long serialVersionUID = -7567968729935897358L;
	public String title;
	public long schoolId;
	public String url;
	public String contentShort;
	public long createTime;

	/**
	 * 0 图文链接 1 图文消息
	 */
	public int type;

}
