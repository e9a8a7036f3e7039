package com.valrovan.official.contract2;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

/**
 * 支付接口契约
 */
public interface PayContract2 {
    interface PayView extends BaseView  {
        /**
         * 显示支付提示
         * @param pay_notice
         */
        void showPayNotice(String pay_notice);

        /**
         * 显示支付渠道信息
         * @param payChannel
         */
        void showPayChannel(PayChannel payChannel);

        /**
         * 支付渠道的选项
         * @param amount 金额
         * @param channels 渠道
         */
        void showChannelList(long amount, List<PayChannel.ChannelInfo> channels);

        /**
         * 打开网页支付
         * @param pay_url 页面
         * @param amount 金额
         * @param orderId 订单号
         */
        void openWebPay(String pay_url, long amount, String orderId);

        /**
         * 打开银联支付
         * @param tn
         * @param server_mode
         * @param amount
         * @param orderId
         */
        void openUnionPay(String tn, String server_mode, long amount, String orderId);
        /**
         * 调用支付宝安全支付
         *
         * @param order_id
         * @param partner
         * @param seller_email
         * @param private_key
         * @param notify_url
         * @param callback_url
         * @param amount
         * @param orderId
         */
        void openAlipay(String order_id,String partner,String seller_email,String private_key,
                        String notify_url,String callback_url,long amount,String orderId);
    }

    interface PayPresenter {
        /**
         * 加载支付渠道
         * @param amount
         */
        void loadPayChannels(String amount);

        /**
         * 生成网页支付订单
         * @param product_id 商品ID
         * @param product_desc 商品描述
         * @param product_price 商品价格
         * @param cp_order_id 游戏订单号
         * @param server_id 服务器ID
         * @param user_id 用户id
         * @param notify_url 支付成功回调地址
         * @param callback_url 支付成功跳转地址
         * @param extra 附加参数
         */
        void createWebOrder(String product_id, String product_desc,long product_price, String cp_order_id, String server_id, String user_id, String notify_url, String callback_url, String extra);

        /**
         * 生成银联支付订单
         * @param product_id 商品ID
         * @param product_desc 商品描述
         * @param product_price 商品价格
         * @param cp_order_id 游戏订单号
         * @param server_id 服务器ID
         * @param user_id 用户id
         * @param notify_url 支付成功回调地址
         * @param callback_url 支付成功跳转地址
         * @param extra 附加参数
         */
        void createUnionPayOrder(String product_id, String product_desc,long product_price, String cp_order_id, String server_id, String user_id, String notify_url, String callback_url, String extra);

        /**
         * 生成支付宝支付订单
         * @param product_id 商品ID
         * @param product_desc 商品描述
         * @param product_price 商品价格
         * @param cp_order_id 游戏订单号
         * @param server_id 服务器ID
         * @param user_id 用户id
         * @param notify_url 支付成功回调地址
         * @param callback_url 支付成功跳转地址
         * @param extra 附加参数
         */
        void createAlipayOrder(String product_id, String product_desc,long product_price, String cp_order_id, String server_id, String user_id, String notify_url, String callback_url, String extra);
    }
}
