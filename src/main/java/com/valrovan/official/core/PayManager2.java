/*
 * Fetches pay channels and creates orders. Every request method first calls checkLoggedIn, which
 * requires loginState 2 and otherwise reports NOT_INIT to the callback. Web orders have their own
 * request and response type. UPPay and AP orders share createSdkOrder and differ only in the
 * response class passed in, which the task uses to parse the reply. validateRechargeAmount turns a
 * typed amount into cents for these calls.
 */
package com.valrovan.official.core;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.error.NotInitException2;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.Code;
import com.valrovan.official.vo.PayChannel;

/**
 * 支付管理器，负责渠道获取和订单创建（Web/UPPay/AP）。
 */
public class PayManager2 {

    private static PayManager2 instance;

    private PayManager2() {
    }

    public static synchronized PayManager2 getInstance() {
        if (instance == null) {
            instance = new PayManager2();
        }
        return instance;
    }

    /**
     * Requests the channel list for the given amount. PayChannelCallback parses the list before
     * the caller sees it, and unlike the account requests no setCancelAble call is made.
     */
    public void getPayChannels(final Context context, long rechargeAmount, final ApiCallback<PayChannel> callback) {
        if (!checkLoggedIn(callback)) {
            return;
        }

        OkHttpAsyncTask<PayChannelListResponse> task = new OkHttpAsyncTask<>(
                new PayChannelCallback(this, callback, context),
                PayChannelListResponse.class, context);

        task.execute(NetMsgHandler.createGetPayChannelRequest(rechargeAmount));
    }

    /**
     * Sends the order fields as given and delivers the parsed WebOrderResponse straight to the
     * caller.
     */
    public void createWebOrder(Context context, String cpOrderNumber,
                               String productName, long rechargeMoney,
                               String extension, String callbackUrl,
                               String serverName, String serverId,
                               String roleId, String roleName,
                               ApiCallback<WebOrderResponse> callback) {
        if (!checkLoggedIn(callback)) {
            return;
        }

        OkHttpAsyncTask<WebOrderResponse> task = new OkHttpAsyncTask<>(
                callback, WebOrderResponse.class, context);

        task.execute(NetMsgHandler.createWebOrderRequest(
                cpOrderNumber, productName, rechargeMoney,
                extension, callbackUrl, serverName,
                serverId, roleId, roleName));
    }

    public void createUPPayOrder(Context context, String cpOrderNumber,
                                 String productName, long rechargeMoney,
                                 String extension, String callbackUrl,
                                 String serverName, String serverId,
                                 String roleId, String roleName,
                                 ApiCallback<UPPayOrderResponse> callback) {
        // Shares createSdkOrder with createAPOrder; UPPayOrderResponse.class decides how the reply
        // is parsed.
        createSdkOrder(context, cpOrderNumber, productName, rechargeMoney,
                extension, callbackUrl, serverName, serverId,
                roleId, roleName, callback, UPPayOrderResponse.class);
    }

    public void createAPOrder(Context context, String cpOrderNumber,
                               String productName, long rechargeMoney,
                               String extension, String callbackUrl,
                               String serverName, String serverId,
                               String roleId, String roleName,
                               ApiCallback<APOrderResponse> callback) {
        // Same path as createUPPayOrder, with APOrderResponse.class as the parse target.
        createSdkOrder(context, cpOrderNumber, productName, rechargeMoney,
                extension, callbackUrl, serverName, serverId,
                roleId, roleName, callback, APOrderResponse.class);
    }

    /**
     * Parses a decimal amount, rounds it to whole cents and returns the cents as a string on
     * success. For example, "19.99" gives 1999, "0.004" rounds to 0 and is rejected as not above
     * zero, and "-5" gives -500 and is rejected the same way. "abc" or null fails the parse and
     * gets the invalid-price message.
     */
    public Pair<Boolean, String> validateRechargeAmount(String amountStr) {
        try {
            long amountInCents = Math.round(Double.parseDouble(amountStr) * 100);
            if (amountInCents > 0) {
                return new Pair<Boolean, String>(true, String.valueOf(amountInCents));
            } else {
                return new Pair<Boolean, String>(false, "充值金额必须大于0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<Boolean, String>(false, "请输入有效的价格");
        }
    }

    /**
     * Public so other code can run the same check; with a null callback the caller only gets
     * false.
     */
    public boolean checkLoggedIn(ApiCallback<?> callback) {
        if (SdkGlobals.loginState != 2) {
            if (callback != null) {
                callback.onError(new NotInitException2(Code.NOT_INIT));
            }
            return false;
        }
        return true;
    }

    /**
     * Generic over the response class, so one method serves several order types and the caller's
     * callback receives the parsed T directly.
     */
    public <T extends BaseResponse> void createSdkOrder(Context context, String cpOrderNumber,
                                                        String productName, long rechargeMoney,
                                                        String extension, String callbackUrl,
                                                        String serverName, String serverId,
                                                        String roleId, String roleName,
                                                        ApiCallback<T> callback, Class<T> responseClass) {
        if (!checkLoggedIn(callback)) {
            return;
        }

        OkHttpAsyncTask<T> task = new OkHttpAsyncTask<T>(
                callback, responseClass, context);

        task.execute(NetMsgHandler.createSdkOrderRequest(
                cpOrderNumber, productName, rechargeMoney,
                extension, callbackUrl, serverId,
                serverName, roleId, roleName));
    }
}
