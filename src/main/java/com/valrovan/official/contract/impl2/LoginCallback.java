/*
 * Completes the flow started by LoginPresenterImpl.login. On success it passes the username and
 * password captured before the request to the view, because the response body is not read.
 * Failures show the exception message.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.BaseException;

class LoginCallback implements ApiCallback {
    final LoginPresenterImpl presenter;
    final String username;
    final String password;

    LoginCallback(LoginPresenterImpl presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onComplete(Object o) {
        // The result must be a BaseResponse; any other type throws ClassCastException.
        onSuccess((BaseResponse) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(BaseResponse data) {
        presenter.view.onLoginSuccess(username,password);
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
