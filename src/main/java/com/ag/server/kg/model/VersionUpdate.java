/*
 * App update description: version code and name, release notes, install type, package, download
 * url and md5.
 */
package com.ag.server.kg.model;

public class VersionUpdate {
	public int versionCode;
	public String versionName;
	public String releaseNotes;
	public int installType;
	public String packageName;
	public String downloadUrl;
	public String md5;
}
