/*
 * Builds the signed POST body that every request shares. Instance fields declared by the concrete
 * subclass are read by reflection into a name-sorted map of URL-encoded values. The map is signed
 * with MD5 over its k=v& pairs followed by the app secret, and the JSON of the map plus the sign
 * is prefixed with mode=0&data=.
 */
package com.valrovan.sdk.dto;

import com.valrovan.sdk.error.NetworkException;
import com.valrovan.sdk.patch.Md5Util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 请求基类：子类声明的字段按名字排序、URL编码后组成 data，sign = md5(k=v&...&appsecret)
 */
public class BaseRequest {

	private String appsecret;
	private String apiUrl;

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	private TreeMap<String, String> getParams() throws NetworkException {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// getDeclaredFields sees only the runtime class's own fields, so appsecret and apiUrl here
		// are never sent or signed, and neither is a field inherited through an intermediate
		// class.
		for (Field field : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(this);
				// A null field becomes the empty string, and values are encoded before signing, so
				// the sign covers the encoded text; for example, a space is signed as +.
				params.put(field.getName(), URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			} catch (Exception e) {
				throw new NetworkException(-302, "请求服务器时出错，请联系客服。", apiUrl, e);
			}
		}
		return params;
	}

	private String getSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		// The secret follows the trailing &: the pairs {a=1, b=x} with secret s sign the text
		// a=1&b=x&s.
		sb.append(appsecret);
		return Md5Util.md5(sb.toString());
	}

	/**
	 * POST 内容：mode=0&data={...,"sign":"..."}
	 */
	public String getHttpPostContent() throws NetworkException {
		TreeMap<String, String> params = getParams();
		JSONObject json = new JSONObject(params);
		try {
			json.put("sign", getSign(params));
		} catch (Exception e) {
			throw new NetworkException(-302, "请求服务器时出错，请联系客服。", apiUrl, e);
		}
		return "mode=0&data=" + json.toString();
	}
}
