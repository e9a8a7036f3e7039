/*
 * Front for payment network requests, kept as one lazily created instance. Each request method
 * first calls checkInitSucc, which reports a NotInitException through the listener and stops the
 * call unless init has succeeded. After that check, the method builds an OkHttpAsyncTask bound to
 * a response class and executes a request made by NetMsgHandler. The order list is paged with a
 * fixed size. The pay-channel reply is turned into a PayChannel before it reaches the caller. The
 * UnionPay and Alipay order methods share doCommonPayOrderRequest and differ only in the response
 * class. checkMoneyValid converts a yuan amount to cents locally, with no request.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.AliPayOrderResponse;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.OrderListResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.Code;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.PayChannel;

/**
 * 支付相关
 */

public class PayManager {


    private static PayManager sInstance;

    private PayManager() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    /**
     * Number of orders requested per page by getOrderList.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 获取订单一览
     *
     * @param pageNum 页面标号
     */
    public void getOrderList(Context context, int pageNum, IResponse<OrderListResponse> responseListener) {
        // Returns without a request when init has not succeeded; checkInitSucc has already sent
        // the error to the listener by then.
        if (!checkInitSucc(responseListener)) {
            return;
        }
        OkHttpAsyncTask<OrderListResponse> mNetTask = new OkHttpAsyncTask<OrderListResponse>(
                responseListener, OrderListResponse.class, context);
        // pageNum is passed through unchanged, together with the fixed page size of 10.
        mNetTask.execute(NetMsgHandler.createGetOrderListRequest(pageNum, PAGE_SIZE));
    }

    /**
     * 获取payChannelList
     *
     * @param money 支付金额
     */
    public void getPayChannelList(final Context context, long money, final IResponse<PayChannel> responseListender) {
        if (!checkInitSucc(responseListender)) {
            return;
        }
        // Wraps the caller's listener so the raw channel-list reply is turned into a PayChannel
        // before delivery; errors pass through unchanged.
        OkHttpAsyncTask<PayChannelListResponse> mNetTask = new OkHttpAsyncTask<PayChannelListResponse>(
                new IResponse<PayChannelListResponse>() {
                    // The wrapper's onStart does nothing, so the caller's onStart is not called
                    // for this request.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(PayChannelListResponse response) {
                        // With no listener, no PayChannel is built and the reply is dropped.
                        if (responseListender != null) {
                            PayChannel payChannel = PayChannel.parse(context, response);
                            responseListender.onComplete(payChannel);
                        }

                    }

                    @Override
                    public void onError(ValroVanException exception) {
                        if (responseListender != null) {
                            responseListender.onError(exception);
                        }
                    }
                }, PayChannelListResponse.class, context);
        mNetTask.execute(NetMsgHandler.createGetPayChannelRequest(money));
    }

    /**
     * 网页充值
     *
     * @param gameOrder    游戏厂商的订单号
     * @param gameName     商品名称
     * @param amount       总额   单位：分
     * @param payIdentify  标识专用返回到UserCallBackUrl
     * @param serverNo     视讯服ID
     * @param roleId       角色ID
     * @param roleName     角色名称
     * @param roleLevel    角色等级
     * @param extension    需要保留的充分信息，如玩家ID等等
     */
    public void doWebOrderRequest(final Context context, final String gameOrder,
                                  final String gameName, final long amount, final String payIdentify, final String serverNo,
                                  final String roleId, final String roleName, final String roleLevel, final String extension, IResponse<WebOrderResponse> responseListender) {
        if (!checkInitSucc(responseListender)) {
            return;
        }

        // The caller's listener receives the WebOrderResponse directly, with no conversion.
        OkHttpAsyncTask<WebOrderResponse> mNetTask = new OkHttpAsyncTask<>(
                responseListender, WebOrderResponse.class, context);
        mNetTask.execute(NetMsgHandler.createWebOrderRequest(gameOrder, gameName,
                amount, payIdentify, serverNo, roleId, roleName, roleLevel, extension));
    }

    /**
     * 银联支付
     *
     * @param game_order    游戏厂商的订单号
     * @param goods_name    商品名称
     * @param amount        总额   单位：分
     * @param trade_no      标识专用返回到UserCallBackUrl
     * @param serverId      视讯服ID
     * @param role_id       角色ID
     * @param role_name     角色名称
     * @param role_level    角色等级
     * @param default_extra 需要保留的充分信息，如玩家ID等等
     */
    public void doUPPayOrderRequest(Context context,
                                    final String game_order, final String goods_name,
                                    final long amount, final String trade_no,
                                    final String serverId, final String role_id,
                                    final String role_name, final String role_level,
                                    final String default_extra,
                                    IResponse<UPPayOrderResponse> response) {
        // trade_no fills the payIdentify slot of the shared order request; only the response class
        // differs from doAliPayOrderRequest.
        doCommonPayOrderRequest(context, game_order, goods_name, amount, trade_no, serverId,
                role_id, role_name, role_level, default_extra, response, UPPayOrderResponse.class);
    }

    /**
     * 游戏支付宝支付接口
     */
    public void doAliPayOrderRequest(Context context,
                                     String game_order,
                                     String goods_name,
                                     long amount,
                                     String payIdentity,
                                     String serverId,
                                     String role_id,
                                     String role_name,
                                     String role_level,
                                     String default_extra,
                                     IResponse<AliPayOrderResponse> response) {

        // Same request as doUPPayOrderRequest, but the reply is delivered as an
        // AliPayOrderResponse.
        doCommonPayOrderRequest(context, game_order, goods_name, amount, payIdentity, serverId,
                role_id, role_name, role_level, default_extra, response, AliPayOrderResponse.class);
    }

    /**
     * 检验充值金额，单位：元
     */
    public Pair<Boolean, String> checkMoneyValid(String money) {
        Pair<Boolean, String> result;
        try {
            // Converts yuan to cents and truncates any fraction of a cent: "12.5" gives 1250,
            // while "0.004" gives 0 and is rejected below.
            long moneyCents = (long) (Double.parseDouble(money) * 100);
            if (moneyCents > 0) {
                // On success, the second value is the amount in cents as a string, not a message.
                result = new Pair<Boolean, String>(true, String.valueOf(moneyCents));
            } else {
                result = new Pair<Boolean, String>(false, "充值金额必须大于0");
            }
        } catch (Exception e) {
            // Any parse failure, including null or non-numeric text, yields the invalid-price
            // message.
            e.printStackTrace();
            result = new Pair<Boolean, String>(false, "请输入有效的价格");
        }

        return result;
    }

    /**
     * 前提是否成功初始化
     */
    public boolean checkInitSucc(IResponse<?> responseListener) {
        boolean result = true;
        // Every status other than INIT_SUCC fails the check.
        if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
            result = false;
            if (responseListener != null) {
                // The error is delivered synchronously, before the method returns false.
                responseListener.onError(new NotInitException(Code.NOT_INIT));
            }
        }
        return result;
    }

    /**
     * T is erased at run time, so its class object travels with the listener into the task; both
     * app-pay methods end here.
     */
    public <T extends BaseResponse> void doCommonPayOrderRequest(
            Context context,
            final String game_order,
            final String goods_name,
            final long amount,
            final String payIdentify,
            final String serverNo,
            final String role_id,
            final String role_name,
            final String role_level,
            final String extension,
            IResponse<T> response,
            Class<T> tClass) {
        if (!checkInitSucc(response)) {
            return;
        }

        OkHttpAsyncTask<T> mNetTask =
                new OkHttpAsyncTask<>(response, tClass, context);
        // Uses the same request builder for every app payment type; only tClass changes how the
        // reply is typed.
        mNetTask.execute(NetMsgHandler.createSdkOrderRequest(game_order, goods_name,
                amount, payIdentify, serverNo, role_id, role_name, role_level, extension));
    }

}
