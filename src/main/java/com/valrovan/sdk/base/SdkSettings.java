/*
 * Holds the SDK version sent in login requests, a logging flag, and a lazily filled table of
 * gateway hosts.
 */
package com.valrovan.sdk.base;

import android.util.Pair;

import java.util.LinkedHashMap;

/**
 * Sdk内部设置类
 */

public class SdkSettings {

	public static String version = "1.1";
	public static boolean logEnabled = true;

	public static final class HostTable {

		/**
		 * Insertion order is kept, so getHostUrls lists hosts in the order initHosts adds them;
		 * each value pairs an integer with a host name string, which is empty for hosts given by
		 * name.
		 */
		private static LinkedHashMap<String, Pair<Integer, String>> hosts = new LinkedHashMap<String, Pair<Integer, String>>();

		private static void initHosts() {

			// A non-empty valrovan.server system property makes that host the only entry in the
			// table.
			String server = System.getProperty("valrovan.server");
			if (server != null && server.length() > 0) {
				hosts.put(server, new Pair<Integer, String>(15, ""));
			} else if ("xm".equalsIgnoreCase(AppConfig.channel)){
				hosts.put("https://intl-gateway.example", new Pair<Integer, String>(15, ""));
			} else {
				hosts.put("https://primary-gateway.example", new Pair<Integer, String>(15, ""));
				hosts.put("http://203.0.113.10", new Pair<Integer, String>(15, "primary-gateway.example"));

				hosts.put("https://backup-gateway.example", new Pair<Integer, String>(15, ""));
				hosts.put("http://203.0.113.20", new Pair<Integer, String>(15, "backup-gateway.example"));

			}
		}

		public static String[] getHostUrls() {
			// Filled on first read, so AppConfig.channel must be set before then; once the table
			// has entries, later channel changes have no effect.
			if (hosts.size() == 0) {
				HostTable.initHosts();
			}
			return hosts.keySet().toArray(new String[]{});
		}

		public static Pair<Integer, String> getHostInfo(String key) {
			if (hosts.size() == 0) {
				HostTable.initHosts();
			}
			return hosts.get(key);
		}

	}

}
