/*
 * Cancel-button handler for the network-error dialog; it reports the task's stored exception
 * through the task's callback, if a callback is set.
 */
package com.valrovan.official.oknet;

import android.content.DialogInterface;

class NetworkErrorCancelListener implements DialogInterface.OnClickListener {

    final OkHttpAsyncTask task;

    NetworkErrorCancelListener(OkHttpAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (task.mResponseListener != null)
            task.mResponseListener.onError(task.mValroVanException);
    }

}
