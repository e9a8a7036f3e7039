/*
 * Start-up request of nineteen String fields describing the app and the device, each null until
 * set and stored as given, with no defaults filled in by this class.
 */
package com.valrovan.official.dto;

/**
 * 初始化请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class InitializeRequest extends BaseRequest {

	/**
	 * appid is text here too, even if it holds only digits.
	 */
	private String appid;
	private String device;
	/**
	 * imei, imsi, mac and serial are plain text; this class does no format check on any of them.
	 */
	private String imei;
	private String imsi;
	private String mac;
	private String model;
	private String network;
	private String screen;
	/**
	 * sdkver, ver, packagever and version are four separate fields; filling one leaves the others
	 * null.
	 */
	private String sdkver;
	private String ver;
	private String packagever;
	private String serial;
	private String sysname;
	/**
	 * time is a String like every other field, so any timestamp goes in as text.
	 */
	private String time;
	/**
	 * udid, idfa, idfv and uuid are four distinct id fields; each must be set on its own.
	 */
	private String udid;
	private String idfa;
	private String idfv;
	private String uuid;
	private String version;

	/**
	 * Accessors are paired with fields by name, for example getPackagever for packagever; rename
	 * both together.
	 */
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getSdkver() {
		return sdkver;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getPackagever() {
		return packagever;
	}

	public void setPackagever(String packagever) {
		this.packagever = packagever;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSysname() {
		return sysname;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public String getIdfv() {
		return idfv;
	}

	public void setIdfv(String idfv) {
		this.idfv = idfv;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
