/*
 * Serializable home-contact message about one child, holding text or a resource, with audio length
 * in seconds, the author and a read or reply status.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

public class HomeContact implements Serializable {
	private static final long serialVersionUID = -4039075325532135399L;
	public long id;
	public long kid_id;
	public String content;
	public String resource;

	/**
	 * 音频时长(秒)
	 */
	public int length;

	/**
	 * 留言者id
	 */
	public long createrId;

	public long createTime;

	/**
	 * 留言状态:2.未读 1.有回复 0 无回复
	 */
	public int status;
}
