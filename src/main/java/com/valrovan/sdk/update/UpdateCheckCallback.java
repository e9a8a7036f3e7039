/*
 * Handles the full-update check request the same way the diff check is handled. It marks
 * UpdateManager as checking, caches the response in AppConfig.updateResponse, maps the flag to a
 * result code and update dialog, and on error shows a toast and retries through UpdateRetryTask.
 */
package com.valrovan.sdk.update;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.error.SdkException;

class UpdateCheckCallback implements Callback2<CheckUpdateResponse> {

	final UpdateManager manager;
	final Context context;
	
	UpdateCheckCallback(UpdateManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onStart() {
		manager.checking =  true;
	}
	
	@Override
	public void onComplete(CheckUpdateResponse t) {
		handleResponse(t);
	}

	/**
	 * "0" gives 4, "2" gives 3 and a forced dialog, "1" gives 2 and an optional one. Other flags
	 * notify nothing.
	 */
	public void handleResponse(CheckUpdateResponse res) {
		AppConfig.updateResponse = res;
		manager.checking = false;
		String is_update = AppConfig.updateResponse.data.getIs_update();
		if ("0".equals(is_update)) {
			manager.notifyCheckResult(4);
			return;
		}else if ("2".equals(is_update)) {
			manager.notifyCheckResult(3);
			manager.showUpdateDialog(context, true);
			return;
		}else if ("1".equals(is_update)) {
			manager.notifyCheckResult(2);
			manager.showUpdateDialog(context, false);
			return;
		}
	}

	@Override
	public void onError(SdkException e) {
		Toast.makeText(context, "检查游戏更新失败，正在重试", Toast.LENGTH_SHORT).show();
		new UpdateRetryTask(this).execute();
	}
}
