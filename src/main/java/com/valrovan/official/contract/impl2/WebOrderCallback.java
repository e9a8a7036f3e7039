/*
 * Handles the order response from PayPresenterImpl.createWebOrder. It opens the payment URL in the
 * view, together with the amount and game order id captured when the order was created. Failures
 * show the exception message.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.error.BaseException;

class WebOrderCallback implements ApiCallback {
    final PayPresenterImpl presenter;
    /**
     * Taken from the caller, not the response, so openWebPay receives the values the order was
     * created with.
     */
    final long amount;
    final String orderId;

    WebOrderCallback(PayPresenterImpl presenter, long amount, String orderId) {
        this.presenter = presenter;
        this.amount = amount;
        this.orderId = orderId;
    }

    @Override
    public void onComplete(Object o) {
        // The manager must deliver a WebOrderResponse; any other type throws ClassCastException.
        onSuccess((WebOrderResponse) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(WebOrderResponse data) {
        presenter.view.openWebPay(data.data.getUrl(), this.amount, this.orderId);
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
