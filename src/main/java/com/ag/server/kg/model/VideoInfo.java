package com.ag.server.kg.model;

import java.io.Serializable;

/**
 * A picture or video, from the media store or from a chat message.
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String filePath;
	public String title;
	public String mimeType;
	public int duration;
	public long size;
	public int status;
	/**
	 * select is a display flag that the picker sets from its selection, matched by file path.
	 */
	public boolean select;

	public VideoInfo() {
	}

	/**
	 * Only filePath is set here. The other fields stay 0, null or false.
	 */
	public VideoInfo(String filePath) {
		this.filePath = filePath;
	}
}
