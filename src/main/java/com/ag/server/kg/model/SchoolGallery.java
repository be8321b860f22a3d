/*
 * Serializable school photo album with id, school, title, timestamps and its images; each
 * Schoolgalleryimage points back through schoolGalleryId.
 */
package com.ag.server.kg.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学校相册
 */
public class SchoolGallery implements Serializable {

	private static final long serialVersionUID = -1721259629774661503L;

	public int id;

	public int schoolId;

	public String title;

	public long updateTime;

	public long createTime;
	
	public List<Schoolgalleryimage> imageList;

}
