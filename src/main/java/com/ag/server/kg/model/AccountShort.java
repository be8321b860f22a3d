package com.ag.server.kg.model;

/**
 * Plain holder of an account's profile fields; relation, role and gender use the codes documented
 * on their fields.
 */
public class AccountShort {
	public long id;
	public String name;
	public String nickName;
	public String avatar;
	public String phoneNumber;
	public int schoolId;
	/**
	 * 0 妈妈 1 爸爸 2 爷爷 奶奶 外公 外婆
	 */
	public int relation;

	/**
	 * 1： 亲属 2 老师
	 */
	public int role;
	/**
	 * 0 男 1 女
	 */
	public int gender = 0;
	public long birthDate;
	public String des;

}
