package com.valrovan.official.contract.impl2;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.contract2.PayContract2;
import com.valrovan.official.core.PayManager2;

public class PayPresenterImpl implements PayContract2.PayPresenter {
    private PayManager2 payManager = PayManager2.getInstance();
    private Context context;
    PayContract2.PayView view;

    public PayPresenterImpl(Context context, PayContract2.PayView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadPayChannels(String amount) {
        if (SdkGlobals.isLoggedIn() && !SdkGlobals.LoginConfig.is_pay) {
            view.showPayNotice(SdkGlobals.LoginConfig.pay_notice);
            return;
        }
        Pair<Boolean, String> pair = payManager.validateRechargeAmount(amount);
        if (!pair.first) {
            view.showError(pair.second);
        } else {
            payManager.getPayChannels(context, Long.parseLong(pair.second), new PayChannelCallback(this, pair));
        }
    }

    /**
     * 网页支付渠道
     *
     * @param product_id    商品ID
     * @param product_desc  商品描述
     * @param product_price 商品价格
     * @param cp_order_id   游戏订单号
     * @param server_id     服务器ID
     * @param user_id       用户id
     * @param notify_url    支付成功回调地址
     * @param callback_url  支付成功跳转地址
     * @param extra         附加参数
     */
    @Override
    public void createWebOrder(String product_id, String product_desc, long product_price, String cp_order_id, String server_id, String user_id, String notify_url, String callback_url, String extra) {
        payManager.createWebOrder(context, product_id, product_desc, product_price, cp_order_id, server_id, user_id, notify_url, callback_url, extra, new WebOrderCallback(this, product_price, cp_order_id));
    }

    /**
     * 银联支付渠道
     *
     * @param product_id    商品ID
     * @param product_desc  商品描述
     * @param product_price 商品价格
     * @param cp_order_id   游戏订单号
     * @param server_id     服务器ID
     * @param user_id       用户id
     * @param notify_url    支付成功回调地址
     * @param callback_url  支付成功跳转地址
     * @param extra         附加参数
     */
    @Override
    public void createUnionPayOrder(String product_id, String product_desc, long product_price, String cp_order_id, String server_id, String user_id, String notify_url, String callback_url, String extra) {
        payManager.createUPPayOrder(context, product_id, product_desc, product_price, cp_order_id, server_id, user_id, notify_url, callback_url, extra, new UnionPayCallback(this, product_price, cp_order_id));
    }

    /**
     * 支付宝渠道
     *
     * @param product_id    商品ID
     * @param product_desc  商品描述
     * @param product_price 商品价格
     * @param cp_order_id   游戏订单号
     * @param server_id     服务器ID
     * @param user_id       用户id
     * @param notify_url    支付成功回调地址
     * @param callback_url  支付成功跳转地址
     * @param extra         附加参数
     */
    @Override
    public void createAlipayOrder(String product_id, String product_desc, long product_price, String cp_order_id, String server_id, String user_id, String notify_url, String callback_url, String extra) {
        payManager.createAPOrder(context, product_id, product_desc, product_price, cp_order_id, server_id, user_id, notify_url, callback_url, extra, new AlipayCallback(this, product_price, cp_order_id));
    }


}
