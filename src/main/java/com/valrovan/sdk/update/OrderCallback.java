/*
 * Relays the order request's events to the caller's callback unchanged: start, the OrderResponse
 * as received, and errors. Unlike the init callbacks it parses and stores nothing, and each
 * forward is skipped when the caller's callback is null.
 */
package com.valrovan.sdk.update;

import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.error.SdkException;

class OrderCallback implements Callback2<OrderResponse> {
    final OrderManager orderManager;
    final Callback2<OrderResponse> callback;

    OrderCallback(OrderManager orderManager, Callback2<OrderResponse> callback) {
        this.orderManager = orderManager;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onComplete(OrderResponse data) {
        handleResponse(data);
    }

    public void handleResponse(OrderResponse response) {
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
