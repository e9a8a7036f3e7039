/*
 * Lazily created singleton whose two methods pass straight to ErrorLogReporter: saving logs one
 * error, and uploading reports all stored ones.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.update.ErrorLogReporter;

/**
 * 旧接口，交给 ErrorLogReporter
 */
public class CollectInfoManager {

	private static CollectInfoManager instance;

	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized CollectInfoManager getInstance() {
		if (instance == null) {
			instance = new CollectInfoManager();
		}
		return instance;
	}

	public void saveBugInfo(Context context, String errorInfo, String time, String networkType) {
		ErrorLogReporter.getInstance().logError(context, errorInfo, time, networkType);
	}

	public void uploadBugInfo(Context context) {
		ErrorLogReporter.getInstance().reportStoredErrors(context);
	}
}
