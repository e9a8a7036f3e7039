/*
 * Builds the signed form body for a server call: a subclass supplies its parameters as a sorted
 * map, getData URL-encodes each value and turns the map into JSON, and getSign takes an MD5 over
 * the access token, that JSON and a fixed salt. The four form fields are then joined with "&".
 */
package com.valrovan.push.dto;

import com.valrovan.push.exception.HttpAccessException;
import com.valrovan.push.util.Md5Util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseRequest {

	private static final String TAG = BaseRequest.class.getSimpleName();

	private String apiUrl;
	private String accessToken;
	private String time;

	public BaseRequest() {
		// Seconds since the epoch, fixed when the object is built, so every body from one request
		// carries the same time; 1700000000123 ms gives "1700000000".
		this.time = String.valueOf(System.currentTimeMillis() / 1000);
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTime() {
		return time;
	}

	public String getHttpPostContent() throws HttpAccessException {
		StringBuilder sb = new StringBuilder();
		sb.append("access_token=").append(accessToken == null ? "" : accessToken).append("&");
		sb.append("time=").append(time).append("&");
		// getSign calls getData itself, so makeUpKeyValueMap runs twice per body, and both runs
		// must give the same map for the sign to match the data field.
		sb.append("sign=").append(getSign()).append("&");
		sb.append("data=").append(getData());
		return sb.toString();
	}

	private String getData() throws HttpAccessException {
		try {
			TreeMap<String, String> map = makeUpKeyValueMap();
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = map.get(key) == null ? "" : map.get(key);

				value = URLEncoder.encode(value, "UTF-8");

				// Putting under an existing key only replaces the value, so the TreeMap can be
				// changed while its key iterator is in use.
				map.put(key, value);
			}

			JSONObject json = new JSONObject(map);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpAccessException(
					-302, "请求服务器时出错，请联系客服。",
					e);
		}
	}

	private String getSign() throws HttpAccessException {
		StringBuilder sb = new StringBuilder();
		sb.append(accessToken == null ? "" : accessToken).append(getData());
		sb.append("YOUR_SIGN_SALT");
		return Md5Util.getMd5(sb.toString());
	}

	public abstract TreeMap<String, String> makeUpKeyValueMap();

}
