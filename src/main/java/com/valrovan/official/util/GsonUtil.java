/*
 * Wraps one shared Gson instance, held by a lazily loaded holder singleton, for turning JSON text
 * into objects or lists and objects back into JSON. The reading methods differ only in failure
 * handling: parseIfNull prints the stack trace and returns null, while parse and parseList wrap
 * the JsonSyntaxException in an HttpAccessException carrying Code.JSON_DATA_ERR.
 */
package com.valrovan.official.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.open.Code;

import java.util.List;

public class GsonUtil {

	private GsonUtil(){}

	/**
	 * The nested holder class is loaded only on the first call here, so the instance is built
	 * once, on demand, with thread safety coming from class initialization.
	 */
	public static GsonUtil getInstance(){
		return SingletonHolder.INSTANCE;
	}

	private Gson mGson = new Gson();

	private static class SingletonHolder {
		public static final GsonUtil INSTANCE = new GsonUtil();
	}

	/**
	 * 使用GSON解析<br/>
	 * 解析失败返回null，不抛异常
	 */
	public <T> T parseIfNull(Class<T> clazz, String json) {
		// Stays null when parsing fails, so a null result means either bad JSON or, as Gson
		// returns for null or empty input, nothing to parse.
		T t = null;
		try {
			t = mGson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 使用GSON解析<br/>
	 * 解析失败抛异常
	 */
	public <T> T parse(Class<T> clazz, String json) throws HttpAccessException {
		T t = null;
		try {
			t = mGson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(Code.JSON_DATA_ERR,
					"\u89e3\u6790\u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u9519\u8bef", e);
		}
		return t;
	}

	/**
	 * 解析对象为Json<br/>
	 * 解析失败抛异常
	 */
	public <T> String parseIfNull(T object) throws HttpAccessException {
		String result = null;
		try {
			result = mGson.toJson(object);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(Code.JSON_DATA_ERR,
					"\u89e3\u6790\u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u9519\u8bef", e);
		}
		return result;
	}
	
	/**
	 * 解析对象为Json<br/>
	 * 解析失败抛异常
	 */
	public <T> String parse(T object) throws HttpAccessException {
		String result = null;
		try {
			result = mGson.toJson(object);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(Code.JSON_DATA_ERR,
					"\u89e3\u6790\u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u9519\u8bef", e);
		}
		return result;
	}
	
	/**
	 * 使用GSON以Array's Json解析出List<T>列表<br/>
	 * 解析失败抛异常
	 */
	public <T> List<T> parseList(Class<T> clazz, String json) throws HttpAccessException {
		List<T> t = null;
		try {
			// TypeToken.getParameterized builds the runtime type List<clazz>, e.g.
			// List<FloatMenu>, so Gson creates elements of that class rather than the generic maps
			// a raw List type would yield.
			t = mGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(Code.JSON_DATA_ERR,
					"\u89e3\u6790\u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u9519\u8bef", e);
		}
		return t;
	}

}
