package com.valrovan.sdk.update;

import android.content.Context;

import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * 订单
 */
public class OrderManager {
    private static OrderManager instance;

    private OrderManager(
    ) {
    }

    /**
     * 获取订单实例
     */

    public static synchronized OrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * 获取订单信息
     */
    public void requestOrder(Context context, long orderId, String goodsId, String goodsName, String goodsDesc, String amount, String roleId, String serverId, String extra, Callback2<OrderResponse> callback, boolean showLoading) {
        // Cancellable request. showLoading does not control any loading display here. It only
        // picks the request: true builds createValroVanOrderRequest, false builds createOrderRequest.
        OkHttpAsyncTask task = new OkHttpAsyncTask<>(new OrderCallback(this, callback), OrderResponse.class, context, true);
        task.setCancelAble(true);
        if (showLoading) {
            // orderId is sent as its decimal string, for example 1024 becomes "1024".
            task.execute(new BaseRequest[]{NetMsgHandler.createValroVanOrderRequest(String.valueOf(orderId), goodsId, goodsName, goodsDesc, amount, roleId, serverId, extra)});
        } else {
            task.execute(new BaseRequest[]{NetMsgHandler.createOrderRequest(String.valueOf(orderId), goodsId, goodsName, goodsDesc, amount, roleId, serverId, extra)});
        }
    }
}
