package com.valrovan.official.oknet;

import android.content.DialogInterface;

class NetworkErrorRetryListener implements DialogInterface.OnClickListener {

    final OkHttpAsyncTask task;

    NetworkErrorRetryListener(OkHttpAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retry sends the same request again through a new task with the same listener.
        new OkHttpAsyncTask(task.mResponseListener, task.rspClazz, task.mContext, task.isShowNetworkError)
                .execute(task.mRequest);
    }

}
