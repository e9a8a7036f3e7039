/*
 * Static helpers for null-safe equality and ordering, null-to-empty string conversion, and copying
 * between primitive and boxed long and int arrays; the private constructor throws, so the class
 * cannot be instantiated.
 */
package com.valrovan.push.util;

public class ObjectUtils {
	
	private ObjectUtils() {
		throw new AssertionError();
	}
	
	/**
	 * 
	 * 判断两个变量是否相等
	 */
	public static boolean isEquals(Object actual, Object expected) {
		// Two nulls count as equal; a null and a non-null never do.
		return actual == expected || (actual == null ? expected == null : actual.equals(expected));
	}
	
	/**
	 * 
	 * 将null转换成空字符串
	 */
	public static String nullStrToEmpty(Object str) {
		return (str == null ? "" : (str instanceof String ? (String)str : str.toString()));
	}
	
	public static Long[] transformLongArray(long[] value){
		Long[] returnObj = new Long[value.length];
		for(int i = 0; i < value.length; i++){
			returnObj[i] = value[i];
		}
		return  returnObj;
	}
	
	public static long[] transformLongArray(Long[] value){
		long[] returnValue = new long[value.length];
		for(int i = 0; i < value.length; i++){
			// Unboxing throws NullPointerException if any element of value is null.
			returnValue[i] = value[i];
		}
		return returnValue;
	}
	
	public static Integer[] transformIntArray(int[] value){
		Integer[] returnObj = new Integer[value.length];
		for(int i = 0; i < value.length; i++){
			returnObj[i] = value[i];
		}
		return  returnObj;
	}
	
	public static int[] transformIntArray(Integer[] value){
		int[] returnValue = new int[value.length];
		for(int i = 0; i < value.length; i++){
			returnValue[i] = value[i];
		}
		return returnValue;
	}
	
	@SuppressWarnings("unchecked")
	public static<V> int compare(V t1, V t2) {
		if(t1 == null){
			if(t2 == null){
				return 0;
			}else{
				return -1;
			}
		}else if(t2 == null){
			return 1;
		}
		return ((Comparable<V>)t1).compareTo(t2);
	}
	
}
