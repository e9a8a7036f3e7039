/*
 * Handles the reply to uploading one stored error record. On success it removes that record from
 * the LogStore by its "time" field. Start and error do nothing, so a failed record stays stored
 * for the next report.
 */
package com.valrovan.sdk.update;

import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.util.LogStore;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorLogReportCallback implements Callback2<BaseResponse> {

	final ErrorLogReporter reporter;
	final LogStore logStore;
	final JSONObject logObject;

	ErrorLogReportCallback(ErrorLogReporter reporter
			, LogStore logStore, JSONObject logObject) {
		this.reporter = reporter;
		this.logStore = logStore;
		this.logObject = logObject;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(BaseResponse t) {
		onReportSuccess(t);
	}

	public void onReportSuccess(BaseResponse res) {
		// 上报成功后，删除本地日志
		try {
			// The key is the same time string logError used when it stored the record.
			logStore.remove(logObject.getString("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(SdkException e) {}
}
