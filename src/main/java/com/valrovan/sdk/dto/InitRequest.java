/*
 * Init request carrying 23 device, app and version fields; BaseRequest sends all of them sorted by
 * name, sends a null one as an empty value, and signs the encoded set.
 */
package com.valrovan.sdk.dto;

public class InitRequest extends BaseRequest {

	/**
	 * Declaration order does not matter, because the keys go out sorted: adver comes before appid,
	 * and ver before version.
	 */
	private String appid;
	private String device;
	private String idfa;
	private String idfv;
	private String imei;
	private String imsi;
	private String mac;
	private String model;
	private String network;
	private String other;
	private String screen;
	private String sdkver;
	private String serial;
	private String sysname;
	/**
	 * A long free-text value such as systeminfo is URL-encoded before it is signed, so its spaces
	 * and punctuation arrive escaped.
	 */
	private String systeminfo;
	private String time;
	private String udid;
	private String uuid;
	private String version;
	private String ver;
	private String adver;
	/**
	 * The key keeps its underscore, since keys are the field names exactly as declared.
	 */
	private String channel_version;
	private String package_name;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setIdfv(String idfv) {
		this.idfv = idfv;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	public void setSysteminfo(String systeminfo) {
		this.systeminfo = systeminfo;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setAdver(String adver) {
		this.adver = adver;
	}

	public void setChannel_version(String channel_version) {
		this.channel_version = channel_version;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
}
