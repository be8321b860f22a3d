/*
 * Serializable weekly menu or courseware entry for a group, covering a start-to-end time span.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

public class WeekContent implements Serializable{
	public long id;
	public String content;
	//1：周食谱 2：周课件
	public int type;
	public long startTime;
	public long endTime;
	
	public long groups_id;
}
