/*
 * Device and app fields for the init call, which the query and report requests also inherit. Each
 * field is set on its own, and unset fields stay null.
 */
package com.valrovan.push.dto;

import java.util.TreeMap;

/**
 * Device and app fields sent to /init.php; the query and the report send the same ones.
 */
public class InitRequest extends BaseRequest {

	private String app;
	private String campaign;
	private String device_type;
	private String uuid;
	private String imei;
	private String model;
	private String version;
	private String network;
	private String ts_version;
	private String package_version;

	public void setApp(String app) {
		this.app = app;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setTs_version(String ts_version) {
		this.ts_version = ts_version;
	}

	public void setPackage_version(String package_version) {
		this.package_version = package_version;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// A TreeMap keeps its keys sorted, so the map iterates as app, campaign, device_type,
		// imei, model, network, package_version, ts_version, uuid, version whatever the put order.
		// Null values for unset fields are allowed and kept. Overriders such as ReportRequest
		// start from this map and add their own keys.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("app", app);
		map.put("campaign", campaign);
		map.put("device_type", device_type);
		map.put("uuid", uuid);
		map.put("imei", imei);
		map.put("model", model);
		map.put("version", version);
		map.put("network", network);
		map.put("ts_version", ts_version);
		map.put("package_version", package_version);
		return map;
	}
}
