/*
 * Presents the recharge flow. It first checks whether paying is allowed and whether the entered
 * amount is valid, then loads pay channels, and places web, UPPay or AliPay orders through the
 * shared PayManager singleton. Each request is asynchronous: PayManager calls back an IResponse,
 * whose onComplete or onError passes the result or the error message to the PayContract.View given
 * at construction. The context given at construction is passed along with every PayManager call.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.dto.AliPayOrderResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.MCrypt;
import com.valrovan.official.vo.PayChannel;

/**
 * 类描述： 充值表示层
 */
public class PayPresenter implements PayContract.Presenter{
    private Context mContext;
    private PayContract.View mPayChannelView;
    private PayManager mPayManager=PayManager.getInstance();
    public PayPresenter(Context context, PayContract.View payChannelView) {
        this.mContext = context;
        this.mPayChannelView = payChannelView;
    }
    @Override
    public void getPayChannelList(String money) {
        // The pay_notice is shown and the request stopped only when initialisation succeeded and
        // its result forbids paying. If initialisation has not succeeded, this check is skipped
        // and the amount is still validated.
        if(ValroVanContext.isInitSucc()&&!ValroVanContext.initResultBean.is_pay){//初始化返回的pay参数，判断是否可以充值
            mPayChannelView.onShowNotice(ValroVanContext.initResultBean.pay_notice);
            return;
        }
        //获取充值列表，检验支付金额是否有效
       final Pair<Boolean,String> rsl= mPayManager.checkMoneyValid(money);
        // checkMoneyValid returns a pair: first tells whether the amount passed, and second holds
        // either the error text to show or the amount as text. rsl is final so the callback below
        // can read it again.
        if(!rsl.first){
            mPayChannelView.showError(rsl.second);
        }else{
            // The valid amount is parsed with Long.parseLong, which throws NumberFormatException
            // if second is not a whole number in long range; nothing here catches it.
            mPayManager.getPayChannelList(mContext, Long.parseLong(rsl.second), new IResponse<PayChannel>() {
                @Override
                public void onStart() {}

                @Override
                public void onError(ValroVanException e) {
                    mPayChannelView.showError(e.getMessage());
                    // A failed channel load both reports the error and closes the view, while the
                    // order methods below only report.
                    mPayChannelView.exit();
                }

                @Override
                public void onComplete(PayChannel payChannel) {
                    // Coin info is delivered before the channel list, and the list call gets the
                    // same amount that was validated, parsed again from rsl.second.
                    mPayChannelView.onGetCoinInfo(payChannel);
                    mPayChannelView.onGetChannelList(Long.parseLong(rsl.second), payChannel.getChannelList());
                }
            });
        }
    }
    /**
     * price and payType are final so the callback can hand them back to the view with the result;
     * the other arguments go to PayManager as given.
     */
    @Override
    public void placeWebOrder(String orderId, final String goodName, final long price, final String payType, String serverNo, String roleId, String roleName, String roleLevel, String extension) {
        mPayManager.doWebOrderRequest(mContext, orderId, goodName, price, payType,serverNo,roleId,roleName,roleLevel,extension, new IResponse<WebOrderResponse>() {
            @Override
            public void onStart() {}
            @Override
            public void onComplete(WebOrderResponse orderBean) {
                // Only the URL from the response data is forwarded, together with the price and
                // pay type of this request.
                mPayChannelView.onPlaceWebOrderSucc(orderBean.data.getUrl(),price,payType);
            }
            @Override
            public void onError(ValroVanException result) {
                mPayChannelView.showError(result.getMessage());
            }
        });
    }
    @Override
    public void placeUPPayOrder(String orderId, final String goodName, final long price, final String payType, String serverNo, String roleId, String roleName, String roleLevel, String extension) {
        mPayManager.doUPPayOrderRequest(mContext, orderId, goodName, price, payType,serverNo,roleId,roleName,roleLevel,extension, new IResponse<UPPayOrderResponse>() {

            @Override
            public void onStart() {}
            @Override
            public void onError(ValroVanException result) {
                mPayChannelView.showError(result.getMessage());
            }

            @Override
            public void onComplete(UPPayOrderResponse t) {
                // The view gets the transaction number tn and the server mode from the response
                // data, plus this request's price and pay type.
                mPayChannelView.onPlaceUPPayOrderSucc(t.data.getTn(),t.data.getServerMode(),price,payType);

            }
        });
    }

    @Override
    public void placeAliPayOrder(String orderId, final String goodName, final long price, final String payType, String serverNo, String roleId, String roleName, String roleLevel, String extension) {
        mPayManager.doAliPayOrderRequest(mContext, orderId, goodName, price, payType,serverNo,roleId,roleName,roleLevel,extension, new IResponse<AliPayOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(AliPayOrderResponse t) {
                try {
                    // Partner, seller email and private key arrive encrypted and are decrypted
                    // with MCrypt.decrypt before being handed over; the order id and the notify
                    // and callback URLs are passed as received.
                    mPayChannelView.onPlaceAliPayOrderSucc(t.data.getOrder_id(), MCrypt.decrypt(t.data.getPartner()),
                            MCrypt.decrypt(t.data.getSeller_email()), MCrypt.decrypt(t.data.getPrivate_key()),
                            t.data.getNotify_url(), t.data.getCallback_url(), price, payType);
                } catch (Exception e) {
                    // Any exception from decryption or from the view call is printed and replaced
                    // by a fixed message asking the user to contact support, so the raw error is
                    // not shown.
                    e.printStackTrace();
                    mPayChannelView.showError("拉起支付页面时出现异常，请联系客服");
                }
            }

            @Override
            public void onError(ValroVanException result) {
                mPayChannelView.showError(result.getMessage());

            }
        });
    }



}
