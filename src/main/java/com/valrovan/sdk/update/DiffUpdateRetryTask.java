/*
 * Waits two seconds on a background thread, then resends the diff-update check from the main
 * thread using the failed callback's manager and context.
 */
package com.valrovan.sdk.update;

import android.os.AsyncTask;

class DiffUpdateRetryTask extends AsyncTask<Void, Void, Void> {
	final DiffUpdateCheckCallback callback;
	
	DiffUpdateRetryTask(DiffUpdateCheckCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// 新的请求须在主线程发起
		callback.manager.requestDiffUpdateCheck(callback.context);
	}
}
