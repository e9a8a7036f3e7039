/*
 * Cancels the linked ProgressAsyncTask, allowing its worker thread to be interrupted, when the
 * loading dialog is cancelled.
 */
package com.valrovan.official.common2;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {

	final ProgressAsyncTask task;

	TaskCancelListener(final ProgressAsyncTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);

	}

}
