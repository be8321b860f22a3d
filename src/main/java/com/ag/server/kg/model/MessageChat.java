package com.ag.server.kg.model;

import java.io.Serializable;

public class MessageChat implements Serializable {
	private static final long serialVersionUID = -7906873974422138679L;
	public long id;

	public long senderId;

	public String content;

	public String senderName;

	public String senderAvatar;

	public String receiverIds;

	public String prigroup_id;
	public long group_id;
	public long kidId;
	//0 文字 1 图片 2 语音 3视频
	public int contentType;

	/**
	 * 通知类型
	 */
	public int type;

	/**
	 * 语音时长
	 */
	public int length;

	/**
	 * 0 联系老师 1 班级留言
	 */
	public int chatType;

	/**
	 * 0 家长 2 老师
	 */
	public int typeSender;
	public long createTime;

	/**
	 * 0 发送 1 发送中 2 发送失败
	 */
	public int status = 0;

	public boolean uploadSuccess = false;

	/**
	 * 是否为自己
	 */
	public boolean isSelf = false;

	public int _id;
	/**
	 * 0 非 分享  1作业 2通知 3记录 4 签到
	 */
	public int shareType = 0;
	public long workId = 0;

	/**
	 * Matches on id alone; for any other type it falls back to identity equality.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof MessageChat) {
			return ((MessageChat) o).id == id;
		}
		return super.equals(o);
	}

}
