/*
 * Lazily created singleton holding one Gson. getInstance is synchronized so that concurrent first
 * calls share one instance.
 */
package com.valrovan.sdk.util;

import com.google.gson.Gson;

public class JsonParser {

	private static JsonParser instance;
	private final Gson gson = new Gson();

	public static synchronized JsonParser getInstance() {
		if (instance == null) {
			instance = new JsonParser();
		}
		return instance;
	}

	/**
	 * The class comes first here, the reverse of Gson's own argument order.
	 */
	public <T> T fromJson(Class<T> clazz, String json) {
		return gson.fromJson(json, clazz);
	}
}
