/*
 * Integer codes for a relative's relation to a child, matching the relation codes noted on User,
 * Kid and AccountShort. UNCLE is 8 and AUNT is 9, so the values cover 0 to 11 without gaps, though
 * not in declaration order.
 */
package com.ag.server.kg.model;

public class Relation {
	/**
	 * 妈妈
	 */
	public static final int MOM = 0;
	/**
	 * 爸爸
	 */

	public static final int DAD = 1;
	/**
	 * 爷爷
	 */

	public static final int GRANDFATHER = 2;

	/**
	 * 奶奶
	 */

	public static final int GRANDMATHER = 3;

	/**
	 * 外公
	 */
	public static final int MATERNAL_GRANDFATHER = 4;

	/**
	 * 外婆
	 */
	public static final int MATERNAL_GRANDMATHER = 5;

	/**
	 * 姐姐
	 */
	public static final int SISTER = 6;

	/**
	 * 弟弟/哥哥
	 */
	public static final int BROTHER = 7;

	/**
	 * 阿姨
	 */
	public static final int AUNT = 9;

	/**
	 * 舅舅
	 */
	public static final int UNCLE = 8;

	/**
	 * 姨夫
	 */
	public static final int UNCLE_M = 10;
	/**
	 * 姨妈
	 */
	public static final int AUNT_M = 11;

}
