/*
 * Singleton that stores SDK error records in the "fusion_error_log" LogStore and uploads them; it
 * also sends game role data. logError saves a JSON record keyed by its time string.
 * reportStoredErrors sends one request per stored record, and ErrorLogReportCallback removes each
 * record once it is accepted. Both do nothing unless the SDK is initialized with full logging
 * enabled. collectRole passes its outcome back to the caller through RoleCollectCallback.
 */
package com.valrovan.sdk.update;

import android.content.Context;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.LogStore;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogReporter {
	
	private static ErrorLogReporter instance;
	
	private ErrorLogReporter() {}
	
	public static synchronized ErrorLogReporter getInstance() {
		if (instance == null) {
			instance = new ErrorLogReporter();
		}
		return instance;
	}
	
	public void logError(Context context, String errorInfo, String time, String networkType) {
		if (!AppConfig.isInitialized()) {
			return;
		}
		if (!AppConfig.initResult.isAllLog()) {
			return;
		}
		LogStore store = new LogStore(context, "fusion_error_log");
		JSONObject json = new JSONObject();
		try {
			json.put("errorInfo", errorInfo);
			json.put("time", time);
			json.put("networkType", networkType);
			// The time string is the key, which is also what the success callback removes the
			// record by.
			store.put(time, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void reportStoredErrors(Context context) {
		try {
			if (!AppConfig.isInitialized()) {
				return;
			}
			if (!AppConfig.initResult.isAllLog()) {
				return;
			}
			LogStore store = new LogStore(context, "fusion_error_log");
			Map<String, ?> logs = store.getAll();
			Collection<?> values = logs.values();
			
			// Each record gets its own request. A record that fails to parse or lacks a field
			// throws, and the outer catch ends the loop, so later records wait for the next call.
			for (Object value : values) {
				JSONObject json = new JSONObject((String) value);
				OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
						new ErrorLogReportCallback(this, store, json), BaseResponse.class,
						context, false);
				task.setCancelAble(false);
				task.execute(NetMsgHandler.createReportBugRequest(context, json.getString("time")
						, json.getString("networkType"),json.getString("errorInfo")));
			}
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
	
	public void collectRole(Context context, GameRoleBean bean
			, Callback2<BaseResponse> callback) {
		// Without initialization the caller gets onError with code -104 and no request is sent.
		if (!AppConfig.isInitialized()) {
			if (callback != null) {
				callback.onError(new SdkException(-104, "sdk尚未初始化"));
			}
			return;
		}
		OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
				new RoleCollectCallback(this, callback), BaseResponse.class,
				context, false);
		task.setCancelAble(false);
		task.execute(NetMsgHandler.createCollectRoleRequest(
				bean.getBalance(), bean.getChannel(), bean.getLevel()
				, bean.getMount(), bean.getPartyname(), bean.getRoleid()
				, bean.getRolename(), bean.getServer_id(), bean.getSex()
				, bean.getSword(), bean.getType(), bean.getVip()
				));
	}
}
