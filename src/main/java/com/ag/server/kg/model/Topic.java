/*
 * Serializable circle topic holding its author, text, pictures, praises and replies, plus
 * mePraise, the current user's praise. Each list getter creates and keeps an empty list when the
 * field is null, so callers can iterate or add without null checks. isPraise scans the praises and
 * caches a match in mePraise; a miss leaves mePraise as it was.
 */
package com.ag.server.kg.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A circle topic: the author, text, pictures, praises and replies. Type 0 is a user's topic,
 * other types are official ones with a title and a page url.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private User account;
	private String content;
	private String title;
	private String url;
	private int type;
	private int shield;
	private long createtime;
	private List<String> pictureList;
	private List<Praise> praises;
	private List<Reply> replys;
	private Praise mePraise;

	public String getId() {
		return id;
	}

	public User getAccount() {
		return account;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public int getShield() {
		return shield;
	}

	public void setShield(int shield) {
		this.shield = shield;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getTime() {
		// Treats createtime as epoch milliseconds in the default time zone; 0 becomes 1970-01-01
		// 00:00 in UTC.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(createtime));
	}

	public List<String> getPictureList() {
		if (pictureList == null) {
			pictureList = new ArrayList<String>();
		}
		return pictureList;
	}

	public List<Praise> getPraises() {
		if (praises == null) {
			praises = new ArrayList<Praise>();
		}
		return praises;
	}

	public int getPraiseSize() {
		// Goes through getPraises, so a null list counts as 0.
		return getPraises().size();
	}

	public List<Reply> getReplys() {
		if (replys == null) {
			replys = new ArrayList<Reply>();
		}
		return replys;
	}

	public Praise getMePraise() {
		return mePraise;
	}

	public void setMePraise(Praise mePraise) {
		this.mePraise = mePraise;
	}

	/**
	 * Whether this account has praised the topic; its praise becomes mePraise.
	 */
	public boolean isPraise(long accountId, int roleType) {
		for (Praise praise : getPraises()) {
			if (praise.getAccountid() == accountId && praise.getRoleType() == roleType) {
				mePraise = praise;
				return true;
			}
		}
		return false;
	}
}
