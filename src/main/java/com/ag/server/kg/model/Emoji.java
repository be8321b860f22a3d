package com.ag.server.kg.model;

/**
 * One emoji of assets emoji/emoji.xml: its text name, image, type and preview file.
 */
public class Emoji {

	/**
	 * Every field starts null or 0 and is filled one at a time through its setter.
	 */
	private String name;
	private String img;
	private int type;
	private String preview;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}
}
