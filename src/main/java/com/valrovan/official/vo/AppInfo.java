/*
 * Holds an app id, a secret and an ad version as plain mutable strings; each setter stores its
 * argument as given, with no checks.
 */
package com.valrovan.official.vo;

/**
 * 初始化信息
 */
public class AppInfo {
	private String appId;
	private String appSeceret;
	private String adVer;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppSeceret(String appSeceret) {
		this.appSeceret = appSeceret;
	}

	public String getAppSeceret() {
		return appSeceret;
	}

	public String getAdVer() {
		return adVer;
	}

	public void setAdVer(String adVer) {
		this.adVer = adVer;
	}

}
