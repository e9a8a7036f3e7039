/*
 * Completes registration started by RegisterPresenterImpl.register. On success it gives the view
 * the username and password held since the request was made, without reading the response body.
 * Errors show the exception message.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.BaseException;

class RegisterCallback implements ApiCallback {
    final RegisterPresenterImpl presenter;
    final String username;
    final String password;

    RegisterCallback(RegisterPresenterImpl presenter, String username, String password) {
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

    public void onSuccess(BaseResponse baseResponse) {
        presenter.view.onRegisterSuccess(username,password);
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
