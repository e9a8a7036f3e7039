/*
 * Receives the channel data requested by PayPresenterImpl.loadPayChannels and shows it in the pay
 * view. On failure the view shows the error and then exits.
 */
package com.valrovan.official.contract.impl2;

import android.util.Pair;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.vo.PayChannel;

class PayChannelCallback implements ApiCallback {
    final PayPresenterImpl presenter;
    /**
     * The validation pair from validateRechargeAmount; its second value holds the amount as a
     * string.
     */
    final Pair orderPair;

    PayChannelCallback(PayPresenterImpl presenter, Pair orderPair) {
        this.presenter = presenter;
        this.orderPair = orderPair;
    }

    @Override
    public void onComplete(Object o) {
        onSuccess((PayChannel) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(PayChannel data) {
        presenter.view.showPayChannel(data);
        // The amount is parsed again from that string, so "600" becomes 600L, the same value
        // passed to getPayChannels.
        presenter.view.showChannelList(Long.parseLong((String) orderPair.second), data.getChannelList());
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
        presenter.view.exit();
    }
}
