/*
 * Pairs a recharge View with a Presenter that fetches pay channels for an amount and places orders
 * in three forms: web page, UnionPay and Alipay. Each form of order has a View success callback of
 * its own, and every callback gets back the amount and pay type alongside its form-specific data.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

/**
 * 旧版充值契约
 */
public interface PayContract {
    interface View extends IBaseView {
        void onShowNotice(String notice);

        void onGetCoinInfo(PayChannel payChannel);

        void onGetChannelList(long amount, List<PayChannel.ChannelInfo> channels);

        void onPlaceWebOrderSucc(String url, long amount, String payType);

        void onPlaceUPPayOrderSucc(String tn, String serverMode, long amount, String payType);

        /**
         * Takes the Alipay order fields one by one, followed by the amount and pay type.
         */
        void onPlaceAliPayOrderSucc(String orderId, String partner, String seller, String privateKey,
                                    String notifyUrl, String callbackUrl, long amount, String payType);
    }

    interface Presenter {
        /**
         * Takes the amount as text, while the View callbacks and the place methods carry amounts
         * as long.
         */
        void getPayChannelList(String money);

        /**
         * The three place methods take the same nine parameters, with price as a long and every
         * other value as text.
         */
        void placeWebOrder(String orderId, String goodName, long price, String payType, String serverNo,
                           String roleId, String roleName, String roleLevel, String extension);

        void placeUPPayOrder(String orderId, String goodName, long price, String payType, String serverNo,
                             String roleId, String roleName, String roleLevel, String extension);

        void placeAliPayOrder(String orderId, String goodName, long price, String payType, String serverNo,
                              String roleId, String roleName, String roleLevel, String extension);
    }
}
