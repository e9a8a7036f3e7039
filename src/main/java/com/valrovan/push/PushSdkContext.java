/*
 * Lazily loads four fusion settings from the app's channel.properties asset into static fields
 * shared across the process. Callers must run tryReload first; until it completes, every getter
 * returns "" rather than null.
 */
package com.valrovan.push;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PushSdkContext {

	private static boolean loaded = false;

	private static String fusionAppKey = null;
	private static String fusionAppId = null;
	private static String fusionVer = null;
	private static String fusionAdVer = null;

	public static String getFusionAppKey() {
		return loaded ? fusionAppKey : "";
	}

	public static String getFusionAppId() {
		return loaded ? fusionAppId : "";
	}

	public static String getFusionVer() {
		return loaded ? fusionVer : "";
	}

	public static String getFusionAdVer() {
		return loaded ? fusionAdVer : "";
	}

	public static void tryReload(Context appContext) {
		// Runs only while some value is still null, so once a load or its fallback has set all
		// four, later calls do nothing.
		if (fusionAppKey == null || fusionAppId == null || fusionVer == null || fusionAdVer == null) {
			try {
				Properties properties = new Properties();
				InputStream fin = appContext.getAssets().open("channel.properties");
				try {
					properties.load(fin);
				} finally {
					fin.close();
				}

				// A key absent from the file yields "", which is non-null and so also counts as
				// loaded.
				fusionAppKey = properties.getProperty("ln_fusion_appkey", "");
				fusionAppId = properties.getProperty("ln_fusion_appid", "");
				fusionVer = properties.getProperty("ln_fusion_ver", "");
				fusionAdVer = properties.getProperty("ln_fusion_ad_ver", "");
			} catch (IOException e) {
				// 读取失败时使用默认值
				fusionAppKey = "appkey";
				fusionAppId = "2";
				fusionVer = "1";
				fusionAdVer = "1";
			}
			loaded = true;
		}
	}
}
