/*
 * Ends the code check started by SmsCodePresenterImpl.submitCode. On success it gives the view the
 * phone number captured at submission, and on failure the exception message.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.BaseException;

class SmsVerifyCallback implements ApiCallback {
    final SmsCodePresenterImpl presenter;
    final String phone;

    SmsVerifyCallback(SmsCodePresenterImpl presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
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
        presenter.view.onPhoneChecked(phone);
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
