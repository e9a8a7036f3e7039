package com.valrovan.push.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrovan.push.exception.HttpAccessException;

import java.util.List;

public class GsonUtil {

	private Gson mGson = new Gson();

	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is created
	 * lazily and only once, even with concurrent callers.
	 */
	private static class SingletonHolder {
		public static final GsonUtil INSTANCE = new GsonUtil();
	}

	private GsonUtil() { }

	public static GsonUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 解析json字符串
	 *
	 * @param type {@link Class}
	 * @param value json字符串
	 * @return object
	 */
	public <T> T parseIfNull(Class<T> type, String value) {
		// Malformed JSON is printed and swallowed, so callers get null and must check for it.
		T t = null;
		try {
			t = mGson.fromJson(value, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();

		}
		return t;
	}

	/**
	 * 解析json字符串
	 *
	 * @param type {@link Class}
	 * @param value json字符串
	 * @return object
	 */
	public <T> T parse(Class<T> type, String value) throws HttpAccessException {
		T t;
		try {
			t = mGson.fromJson(value, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Callers see a syntax error as HttpAccessException with code -101, keeping the Gson
			// exception as its cause.
			throw new HttpAccessException(-101, "解析服务器返回结果错误", e);
		}
		return t;
	}

	/**
	 * 解析json对象
	 *
	 * @param value json object
	 * @return json字符串
	 */
	public <T> String parseIfNull(T value) throws HttpAccessException {
		String json;
		try {
			json = mGson.toJson(value);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-101, "解析服务器返回结果错误", e);
		}
		return json;
	}

	/**
	 * 解析json对象
	 *
	 * @param value json object
	 * @return json字符串
	 */
	public <T> String parse(T value) throws HttpAccessException {
		String json;
		try {
			json = mGson.toJson(value);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-101, "解析服务器返回结果错误", e);
		}
		return json;
	}

	/**
	 * 解析json列表
	 *
	 * @param type {@link Class}
	 * @param value json字符串
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> parseList(Class<T> type, String value) throws HttpAccessException {
		List<T> ts;
		try {
			// The cast is unchecked, hence the suppressed warning.
			ts = (List<T>) mGson.fromJson(value, TypeToken.getParameterized(List.class, type).getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-101, "解析服务器返回结果错误", e);
		}
		return ts;
	}
}
