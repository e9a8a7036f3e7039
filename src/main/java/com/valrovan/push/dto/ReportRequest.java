package com.valrovan.push.dto;

import java.util.TreeMap;

/**
 * Report of a push's event (/c.php): the device fields plus the push id and its status
 * (11 shown, 12 cleared, 13 clicked).
 */
public class ReportRequest extends InitRequest {

	private String msid;
	private int m_status;

	public void setMsid(String msid) {
		this.msid = msid;
	}

	public void setM_status(int m_status) {
		this.m_status = m_status;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = super.makeUpKeyValueMap();
		map.put("msid", msid);
		map.put("m_status", String.valueOf(m_status));
		return map;
	}
}
