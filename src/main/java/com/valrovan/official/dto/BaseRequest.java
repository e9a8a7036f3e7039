/*
 * Serialises a request object into a signed POST body. Reflection collects the fields declared by
 * the runtime class, reads each one through its getter, URL-encodes the values and sorts them by
 * name. The same sorted key=value string, followed by the app secret, is hashed into a sign, which
 * is added to the JSON of the values. getHttpPostContent wraps that JSON as mode=0&data=<json>.
 */
package com.valrovan.official.dto;

import com.valrovan.official.error.ServerException;
import com.valrovan.official.open.Code;
import com.valrovan.official.util2.Logger;
import com.valrovan.official.util2.Md5Util2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {

	private static final String TAG = BaseRequest.class.getSimpleName();

	private String appsecret;
	private String apiUrl;

	public String getAppsecret() {
		return appsecret;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	private List<String> getFieldList() {

		List<String> fields = new ArrayList<String>();
		// getDeclaredFields returns only fields declared by the runtime class itself, not
		// inherited ones, and in no set order.
		Field[] fieldArr = this.getClass().getDeclaredFields();

		for (int i = 0; i < fieldArr.length; i++) {
			fields.add(fieldArr[i].getName());
		}

		return fields;
	}

	private List<Object> getFieldValues(List<String> fields) throws ServerException {

		List<Object> vals = new ArrayList<Object>();

		for (int i = 0; i < fields.size(); i++) {

			String field = fields.get(i);
			String methodParam;
			Method method;

			// Each field needs a public no-argument getter named get plus the field name with its
			// first letter upper-cased, e.g. userId gives getUserId.
			methodParam = "get" + field.substring(0, 1).toUpperCase() + field.substring(1, field.length());

			try {
				method = this.getClass().getMethod(methodParam);
				Object obj = method.invoke(this);
				if (obj == null)
				{
					obj = "";
				}

				// A null value becomes an empty string. A getter returning a non-String throws
				// ClassCastException, which, like a missing getter, is rethrown as
				// ServerException.
				vals.add(URLEncoder.encode((String) obj, "UTF-8"));
			} catch (Exception e) {

				e.printStackTrace();
				throw new ServerException(Code.GET_HTTP_REQUEST_ERROR, "请求服务器时出错，请联系客服。", e);
			}
		}

		return vals;
	}

	private LinkedHashMap<String, Object> makeUpKeyValuesMap(List<String> fields) throws ServerException {

		LinkedHashMap<String, Object> fvmap = new LinkedHashMap<String, Object>();

		// Sorting fixes the key order so the JSON and the signed string use the same field order;
		// it sorts the caller's list in place.
		Collections.sort(fields); // get sorted fields.
		for (int i = 0; i < fields.size(); i++) {

			// Values are read again for every field; index i matches because getFieldValues walks
			// the same sorted list.
			List<Object> vals = getFieldValues(fields);
			fvmap.put(fields.get(i), vals.get(i));
		}

		return fvmap;
	}

	private String makeUpParamsForSign(Map<String, Object> fieldsMap) {
		StringBuffer paramsStrBuff = new StringBuffer();

		/**
		 * 获取参数
		 */
		if (fieldsMap != null && fieldsMap.size() != 0) {
			Iterator<Entry<String, Object>> it = fieldsMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				// Null getter results have already become empty strings, so every field is
				// included: {a=1, b=2} with secret s gives a=1&b=2&s.
				if (entry.getValue() != null) {
					paramsStrBuff.append(entry.getKey());
					paramsStrBuff.append("=");
					paramsStrBuff.append(entry.getValue());
					paramsStrBuff.append("&");
				}
			}
			// Drops the trailing ampersand; with no fields the result is just an ampersand
			// followed by the secret.
			if (paramsStrBuff.length() >= 1) {
				paramsStrBuff.deleteCharAt(paramsStrBuff.length() - 1);
			}
		}

		paramsStrBuff.append("&").append(this.appsecret);
		return paramsStrBuff.toString();
	}

	private String toJson() throws ServerException {
		LinkedHashMap<String, Object> fvmap = makeUpKeyValuesMap(getFieldList());
		JSONObject obj = new JSONObject(fvmap);

		try {
			// The sign is computed from a freshly built map sorted the same way, so it covers the
			// same values already placed in obj.
			obj.put("sign", getSignStr());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ServerException(Code.GET_HTTP_REQUEST_ERROR, "请求服务器时出错，请联系客服。", e);
		}

		return obj.toString();
	}

	private String getSignStr() throws ServerException {
		List<String> fields = getFieldList();
		LinkedHashMap<String, Object> fvmap = makeUpKeyValuesMap(fields);
		String params = makeUpParamsForSign(fvmap);
		return Md5Util2.md5(params);
	}

	public String getHttpGetContent() {
		return "";
	}

	public String getHttpPostContent() throws ServerException {
		StringBuilder sb = new StringBuilder();
		sb.append("mode").append("=").append("0").append("&");

		sb.append("data").append("=");
		sb.append(toJson());

		String content = sb.toString();
		Logger.log(TAG, content);
		return content;
	}

}
