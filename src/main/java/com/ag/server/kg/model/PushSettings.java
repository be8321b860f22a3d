/*
 * Per-account push preference with a status and a type.
 */
package com.ag.server.kg.model;

public class PushSettings {

	public long id;

	public long accountId;

	/**
	 * 1 接受全部消息
	 */
	public int status;

	public int type;

}
