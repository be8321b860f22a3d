/*
 * Serializable image in a school album; schoolGalleryId is an int matching SchoolGallery.id.
 */
package com.ag.server.kg.model;

import java.io.Serializable;

/**
 * 学校相册图片
 */
public class Schoolgalleryimage implements  Serializable{

	private static final long serialVersionUID = -7214995213539517641L;

	public long id;
	
	public String url;
	
	public long createTime;
	
public int schoolGalleryId;
	
}
