/*
 * Handles the cancel button of a network-error dialog by handing the task's stored failure to the
 * task's response listener.
 */
package com.valrovan.sdk.oknet;

import android.content.DialogInterface;

class NetworkErrorCancelListener implements DialogInterface.OnClickListener {
    final  OkHttpAsyncTask task;
    NetworkErrorCancelListener(OkHttpAsyncTask task){
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener set, cancelling reports nothing.
        if (task.mResponseListener != null) {
            task.mResponseListener.onError(task.mValroVanException);
        }
    }
}
