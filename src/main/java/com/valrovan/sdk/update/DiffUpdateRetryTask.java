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
		callback.manager.requestDiffUpdateCheck(callback.context);
		return null;
	}
}
