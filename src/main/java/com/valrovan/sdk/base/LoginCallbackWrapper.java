/*
 * Relays login task events to an optional caller callback and to CallbackHandler. On completion it
 * casts the result to LoginResponse and informs the caller first. It then stores the union uid in
 * AppConfig and reports success with account, union uid and login token. Errors reach the caller
 * and then CallbackHandler with their code and message.
 */
package com.valrovan.sdk.base;

import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.open.CallbackHandler;

class LoginCallbackWrapper implements Callback2 {
	final BaseSdk sdk;
	final Callback2 callback;

	LoginCallbackWrapper(BaseSdk sdk, Callback2 callback) {
		this.sdk = sdk;
		this.callback = callback;
	}

    @Override
    public void onComplete(Object o) {
        handleLoginResponse((LoginResponse) o);
    }

	@Override
	public void onStart() {
        if (callback != null)
            callback.onStart();
	}

	public void handleLoginResponse(LoginResponse response) {
		if (callback != null) {
			callback.onComplete(response);
		}
        AppConfig.unionUid = (response.data.getUnion_uid());
		CallbackHandler.onLoginSuccess(response.data.getAccount(), response.data.getUnion_uid(), response.data.getLogin_token());
	}

	@Override
	public void onError(SdkException e) {
        if (callback != null)
            callback.onError(e);
		CallbackHandler.onLoginFailure(e.getErrorCode(), e.getMessage());
	}
}
