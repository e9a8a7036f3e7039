/*
 * Sends a player's online time for a role and server through a non-cancellable OkHttpAsyncTask,
 * with UploadCallback relaying the reply. The class is a lazily created singleton, and
 * UploadTimeListener is the interface OnlineTimer calls with counted seconds.
 */
package com.valrovan.sdk.update;

import android.content.Context;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

public class OnlineTimeUploader {
    private static OnlineTimeUploader instance;

    private OnlineTimeUploader() {
    }

    public static OnlineTimeUploader getInstance() {
        if (instance == null) {
            instance = new OnlineTimeUploader();
        }
        return instance;
    }

    public void uploadOnlineTime(Context context, Callback2<UploadOnlineResponse> callback, String roleId, String serverId, long onlineTime) {
        // When AppConfig.isEnabled() is false nothing is sent, and the callback gets no event at
        // all, not even onError.
        if (!AppConfig.isEnabled()) {
            return;
        }
        OkHttpAsyncTask task = new OkHttpAsyncTask<>(new UploadCallback(this, callback), UploadOnlineResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(new BaseRequest[]{NetMsgHandler.createUploadOnlineRequest(roleId, serverId, onlineTime, 4)});
    }

    public interface UploadTimeListener {
        void uploadTime(long time);
    }
}
