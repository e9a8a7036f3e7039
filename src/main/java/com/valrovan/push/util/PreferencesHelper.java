package com.valrovan.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesHelper
{
	private Context mContext = null;
	private SharedPreferences preferences = null;
	private String mName = null;
	
	public PreferencesHelper(Context context, String preferencesName)
	{
		mContext = context;
		mName = preferencesName;
		preferences = getPreferences();
	}
	
	/**
	 * 返回一个SharedPreferences
	 */
	private SharedPreferences getPreferences()
	{
		return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}
	
	/**
	 * 设置String型值，成功返回true
	 * 
	 * @param key
	 * @param value
	 * @return boolean
	 */
	public boolean setString(String key, String value)
	{
		return preferences.edit().putString(key, value).commit();
	}
	
	/**
	 * 返回String型值
	 * 
	 * @param key
	 * @param defStr
	 * @return String
	 */
	public String getString(String key, String defStr)
	{
		return preferences.getString(key, defStr);
	}
	
	/**
	 * 设置boolean型值，成功返回true
	 * 
	 * @param key
	 * @param value
	 * @return boolean
	 */
	public boolean setBoolean(String key, boolean value)
	{
		return preferences.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 返回boolean型值
	 * 
	 * @param key
	 * @param defBoolean
	 * @return boolean
	 */
	public boolean getBoolean(String key, boolean defBoolean)
	{
		return preferences.getBoolean(key, defBoolean);
	}
	
	/**
	 * 设置float型值，成功返回true
	 * 
	 * @param key
	 * @param value
	 * @return boolean
	 */
	public boolean setFloat(String key, float value)
	{
		return preferences.edit().putFloat(key, value).commit();
	}
	
	/**
	 * 返回float型值
	 * 
	 * @param key
	 * @param defFloat
	 * @return float
	 */
	public float getFloat(String key, float defFloat)
	{
		return preferences.getFloat(key, defFloat);
	}
	
	/**
	 * 设置int型值，成功返回true
	 * 
	 * @param key
	 * @param value
	 * @return boolean
	 */
	public boolean setInt(String key, int value)
	{
		return preferences.edit().putInt(key, value).commit();
	}
	
	/**
	 * 返回int型值
	 * 
	 * @param key
	 * @param defInt
	 * @return int
	 */
	public int getInt(String key, int defInt)
	{
		return preferences.getInt(key, defInt);
	}
	
	/**
	 * 设置long型值，成功返回true
	 * 
	 * @param key
	 * @param value
	 * @return boolean
	 */
	public boolean setLong(String key, long value)
	{
		return preferences.edit().putLong(key, value).commit();
	}
	
	/**
	 * 返回long值
	 * 
	 * @param key
	 * @param defLong
	 * @return long
	 */
	public long getLong(String key, long defLong)
	{
		return preferences.getLong(key, defLong);
	}
	
	/**
	 * 删除保存的信息，只要key值相同的都可以删除
	 * 
	 * @param key
	 * @return boolean
	 */
	public boolean removeKey(String key)
	{
		return preferences.edit().remove(key).commit();
	}
	
	/**
	 * 返回Key与Value的Map链表
	 * 
	 * @return Map
	 */
	public Map<String, ?> getAll()
	{
		return preferences.getAll();
	}
}
