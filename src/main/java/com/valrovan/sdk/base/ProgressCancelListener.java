/*
 * Cancels the given task, interrupting its running work, when the user cancels its progress
 * dialog.
 */
package com.valrovan.sdk.base;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ProgressAsyncTask task;

    ProgressCancelListener(final ProgressAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        task.cancel(true);
    }
}
