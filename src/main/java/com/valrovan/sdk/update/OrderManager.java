/*
 * Sends a payment order request for a role on a server and returns the server's OrderResponse
 * through OrderCallback. The lazily created, synchronized singleton holds no state, so each
 * requestOrder call builds its own task and callback.
 */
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
    public void requestOrder(Context context, long amount, String ext, String level, String orderId, String orderName, String roleId, String roleName, String serverId, Callback2<OrderResponse> callback, boolean valroVanOrder) {
        // Cancellable request. valroVanOrder picks the request: true builds
        // createValroVanOrderRequest, false builds createOrderRequest.
        OkHttpAsyncTask task = new OkHttpAsyncTask<>(new OrderCallback(this, callback), OrderResponse.class, context, true);
        task.setCancelAble(true);
        if (valroVanOrder) {
            // amount is sent as its decimal string, for example 1024 becomes "1024".
            task.execute(new BaseRequest[]{NetMsgHandler.createValroVanOrderRequest(String.valueOf(amount), ext, level, orderId, orderName, roleId, roleName, serverId)});
        } else {
            // Takes the same arguments in the same order as the other branch, and only the request
            // builder differs.
            task.execute(new BaseRequest[]{NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId, orderName, roleId, roleName, serverId)});
        }
    }
}
