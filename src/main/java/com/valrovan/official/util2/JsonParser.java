/*
 * One shared instance that hands the class and the JSON text to GsonUtil.parseIfNull; callers pass
 * the class first, then the text.
 */
package com.valrovan.official.util2;

import com.valrovan.official.util.GsonUtil;

/**
 * JSON解析（经 GsonUtil），解析失败返回null
 */
public class JsonParser {

	private static final JsonParser INSTANCE = new JsonParser();

	public static JsonParser getInstance() {
		return INSTANCE;
	}

	public <T> T fromJson(Class<T> clazz, String json) {
		return GsonUtil.getInstance().parseIfNull(clazz, json);
	}
}
