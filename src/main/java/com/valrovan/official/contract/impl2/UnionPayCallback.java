/*
 * Handles the order response from PayPresenterImpl.createUnionPayOrder. It passes the response's
 * tn and server mode to the view's openUnionPay, along with the amount and game order id held
 * since the order was created.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.error.BaseException;

class UnionPayCallback implements ApiCallback {
    final PayPresenterImpl presenter;
    /**
     * These come from the caller rather than the response, so the view gets back exactly what the
     * order was created with.
     */
    final long amount;
    final String orderId;

    UnionPayCallback(PayPresenterImpl presenter, long amount, String orderId) {
        this.presenter = presenter;
        this.amount = amount;
        this.orderId = orderId;
    }

    @Override
    public void onComplete(Object o) {
        // The manager must deliver a UPPayOrderResponse; any other type throws ClassCastException.
        onSuccess((UPPayOrderResponse) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(UPPayOrderResponse upPayOrderResponse) {
        presenter.view.openUnionPay(upPayOrderResponse.data.getTn(), upPayOrderResponse.data.getServerMode(), this.amount, this.orderId);
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
