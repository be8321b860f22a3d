package com.ag.server.kg.model;

import java.io.Serializable;

/**
 * An advertisement on the home page: picture, title and the page it opens.
 */
public class Banner implements Serializable {
	/**
	 * Kept fixed so serialized instances still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String img;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
