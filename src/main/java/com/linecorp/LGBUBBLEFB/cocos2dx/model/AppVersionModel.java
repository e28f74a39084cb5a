package com.linecorp.LGBUBBLEFB.cocos2dx.model;

/**
 * Answer to the appVersion call: {"appVersion": versionName}.
 */
public class AppVersionModel {
	/**
	 * Named like the reply key "appVersion", so renaming it changes the reply.
	 */
	private String appVersion;

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
