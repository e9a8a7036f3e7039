/*
 * Passes the role-collection request's start, completion and error on to the caller's callback
 * unchanged, and does nothing for any event when no callback was given.
 */
package com.valrovan.sdk.update;

import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.error.SdkException;

class RoleCollectCallback implements Callback2<BaseResponse>{
	final ErrorLogReporter reporter;
	final Callback2<BaseResponse> callback;
	
	RoleCollectCallback(ErrorLogReporter reporter 
			, Callback2<BaseResponse> callback) {
		this.reporter = reporter;
		this.callback = callback;
	}

	@Override
	public void onStart() {
		if (callback != null) {
			callback.onStart();
		}
	}
	
	@Override
	public void onComplete(BaseResponse t) {
		forwardComplete(t);
	}

	public void forwardComplete(BaseResponse res) {
		if (callback != null) {
			callback.onComplete(res);
		}
	}

	@Override
	public void onError(SdkException e) {
		if (callback != null) {
			callback.onError(e);
		}
	}
}
