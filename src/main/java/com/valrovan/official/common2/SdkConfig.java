/*
 * Holds the SDK version and enable flag plus a lazily filled, insertion-ordered table of server
 * hosts, each mapped to a Pair of an int and a string.
 */
package com.valrovan.official.common2;

import android.util.Pair;

import java.util.LinkedHashMap;

/**
 * SDK配置类
 * */
public class SdkConfig {

	/**
	 * 当前sdk版本
	 */
	public static String SDK_VERSION = "4.01";

	/**
	 * sdk 是否生效
	 */
	public static boolean enabled = true;

	public static final class ServerHosts {

		private static LinkedHashMap<String, Pair<Integer, String>> hosts = new LinkedHashMap<String, Pair<Integer, String>>();

		/**
		 * Runs on the first lookup only, so SdkGlobals.appId must be set beforehand; "xm" matches
		 * ignoring case, and a null appId falls to the three-host default.
		 */
		private static void initHosts() {
			// The setting valrovan.server replaces the hosts below with one server.
			String server = System.getProperty("valrovan.server");
			if (server != null && server.length() > 0) {
				hosts.put(server, new Pair<Integer, String>(6, ""));
			} else if ("xm".equalsIgnoreCase(SdkGlobals.appId))  {
				hosts.put("https://gateway.example", new Pair<Integer, String>(6, ""));
			} else {
				hosts.put("https://api1.example", new Pair<Integer, String>(6, ""));
				hosts.put("https://api2.example", new Pair<Integer, String>(6, ""));
				hosts.put("https://api3.example", new Pair<Integer, String>(6, ""));
			}

		}

		public static String[] getHostUrls() {
			if (hosts.size() == 0) {
				initHosts();
			}
			return hosts.keySet().toArray(new String[] {});
		}

		/**
		 * Returns null for a host that is not in the table.
		 */
		public static Pair<Integer, String> getHostConfig(String host) {
			if (hosts.size() == 0) {
				initHosts();
			}
			return hosts.get(host);
		}
	}
}
