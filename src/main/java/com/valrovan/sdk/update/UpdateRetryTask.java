package com.valrovan.sdk.update;

import android.os.AsyncTask;

class UpdateRetryTask extends AsyncTask<Void, Void, Void> {
	final UpdateCheckCallback callback;
	
	UpdateRetryTask(UpdateCheckCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		callback.manager.requestAppUpdateCheck(callback.context);
		return null;
	}
}
