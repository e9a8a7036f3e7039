/*
 * Finishes phone binding. On success it passes the phone and password captured when bindPhone
 * submitted them to the view, since the response content is not used. On failure it shows the
 * exception message.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.BaseException;

class PhoneBindSubmitCallback implements ApiCallback {
    final PhoneBindPresenterImpl presenter;
    final String phone;
    final String password;

    PhoneBindSubmitCallback(PhoneBindPresenterImpl presenter, String phone, String password) {
        this.presenter = presenter;
        this.phone = phone;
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

    public void onSuccess(BaseResponse response) {
        presenter.view.onBindSuccess(phone, password);
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
