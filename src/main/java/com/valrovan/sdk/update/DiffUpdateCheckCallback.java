/*
 * Handles the diff-update check request. onStart marks UpdateManager as checking. A response is
 * cached in AppConfig, checking is cleared, and the server flag is mapped to a result code and an
 * optional dialog. An error shows a toast and starts DiffUpdateRetryTask, which sends the check
 * again after a delay.
 */
package com.valrovan.sdk.update;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.error.SdkException;

class DiffUpdateCheckCallback implements Callback2<CheckDiffUpdateResponse>{
	final UpdateManager manager;
	final Context context;
	
	DiffUpdateCheckCallback(UpdateManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onStart() {
		manager.checking =  true;
	}
	
	@Override
	public void onComplete(CheckDiffUpdateResponse t) {
		handleResponse(t);
	}

	/**
	 * "0" gives code 4 and no dialog, "2" gives 3 and a forced dialog, "1" gives 2 and an optional
	 * one. Any other flag notifies nothing. data must not be null.
	 */
	public void handleResponse(CheckDiffUpdateResponse res) {
		AppConfig.diffUpdateResponse = res;
		manager.checking = false;
		String is_update = AppConfig.diffUpdateResponse.data.getIs_update();
		if ("0".equals(is_update)) {
			manager.notifyCheckResult(4);
			return;
		}else if ("2".equals(is_update)) {
			manager.notifyCheckResult(3);
			manager.showDiffUpdateDialog(context, true);
			return;
		}else if ("1".equals(is_update)) {
			manager.notifyCheckResult(2);
			manager.showDiffUpdateDialog(context, false);
			return;
		}
	}

	@Override
	public void onError(SdkException e) {
		Toast.makeText(context, "检查游戏更新失败，正在重试", Toast.LENGTH_SHORT).show();
		new DiffUpdateRetryTask(this).execute();
	}
}
