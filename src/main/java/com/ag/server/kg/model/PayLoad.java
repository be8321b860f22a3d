/*
 * Serializable push payload: a message id, a type taken from the TYPE_ constants, a group id and
 * free-form Gson JSON content.
 */
package com.ag.server.kg.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class PayLoad implements Serializable {
	private static final long serialVersionUID = -1034541741505649102L;

	public static final int TYPE_NORMAL = 1;

	public static final int TYPE_NOTIFICATION = 2;

	public static final int TYPE_HOMECONTACT = 3;

	public static final int TYPE_SYSTEM_NOTIFY = 4;

	public static final int TYPE_ATTENDANCE = 5;

	public long messageId;

	public int type;

	public long groupId;

	public JsonObject content;

	@Override
	public String toString() {
		// content is left out of the printed text.
		return "PayLoad [messageId=" + messageId + ", type=" + type + ", groupId=" + groupId + "]";
	}

}
