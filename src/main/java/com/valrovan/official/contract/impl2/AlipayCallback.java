/*
 * Handles the order response from PayPresenterImpl.createAlipayOrder. It decrypts three fields of
 * the response data with AesDecryptor and passes them to the pay view's openAlipay, together with
 * the order id, the URLs, and the amount and game order id captured when the order was created.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.util2.AesDecryptor;

class AlipayCallback implements ApiCallback {
    final PayPresenterImpl presenter;
    /**
     * The amount and orderId come from the caller rather than the response, so the view gets back
     * the values the order was created with.
     */
    final long amount;
    final String orderId;

    AlipayCallback(PayPresenterImpl presenter, long amount, String orderId) {
        this.presenter = presenter;
        this.amount = amount;
        this.orderId = orderId;
    }

    @Override
    public void onComplete(Object o) {
        onSuccess((APOrderResponse) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(APOrderResponse apOrderResponse) {
        try {
            // Any exception from decryption or from the view call is caught and printed, and the
            // user sees a fixed support message instead.
            presenter.view.openAlipay(apOrderResponse.data.getOrder_id(), AesDecryptor.decrypt(apOrderResponse.data.getPartner()),
                    AesDecryptor.decrypt(apOrderResponse.data.getSeller_email()), AesDecryptor.decrypt(apOrderResponse.data.getPrivate_key()), apOrderResponse.data.getNotify_url(),
                    apOrderResponse.data.getCallback_url(), this.amount, this.orderId);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showError("拉起支付页面时出现异常，请联系客服");
        }
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
