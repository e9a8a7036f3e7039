/*
 * Relays the online-time upload reply from the network task to the caller's callback, skipping
 * each forward when that callback is null.
 */
package com.valrovan.sdk.update;

import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.error.SdkException;

class UploadCallback implements Callback2<UploadOnlineResponse> {
    final OnlineTimeUploader uploader;
    final Callback2<UploadOnlineResponse> callback;

    UploadCallback(OnlineTimeUploader uploader, Callback2<UploadOnlineResponse> callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    /**
     * Left empty, so the caller's onStart is never called for an upload, unlike with the init and
     * order callbacks.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(UploadOnlineResponse data) {
        handleResponse(data);
    }

    public void handleResponse(UploadOnlineResponse response) {
        if (callback != null) {
            callback.onComplete(response);
        }
    }

    @Override
    public void onError(SdkException throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}
