/*
 * Copies the order fields into a PayParam, shows a full-screen non-cancelable dialog and waits for
 * one of three buttons. Every tap closes the dialog first. Google Play hands the fields to
 * EyouGmPay.googlePlay, and Alipay hands the PayParam to the listener set with
 * setOnAliPayListener. Any other tap reports a close through the listener EyouGmPay holds.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zalbezo.gp.EyouGmPay;
import com.zalbezo.gp.listener.OnAliPayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.MResource;

/**
 * Lets the payer choose Google Play or Alipay for an order. Shows itself when built.
 */
public class PayDialog implements View.OnClickListener {

    public interface OnPayDialogListener {
        /** The payer closed the dialog without choosing. */
        void onPayDialogClose();
    }

    Activity mActivity;
    Dialog mDialog;
    EyouGmPay eyouGmPay;
    /**
     * One PayParam per dialog, filled once in the constructor and passed on as it is.
     */
    PayParam payParam = new PayParam();
    OnAliPayListener onAliPayListener;

    public PayDialog(Activity activity, String serverId, String roleid, String sdkuid, String product, String amount,
                     String cpOrderId, String googleSku, String ctext, EyouGmPay eyouGmPay) {
        this.mActivity = activity;
        this.eyouGmPay = eyouGmPay;
        payParam.serverId = serverId;
        payParam.roleid = roleid;
        payParam.sdkuid = sdkuid;
        payParam.product = product;
        payParam.amount = amount;
        payParam.cpOrderId = cpOrderId;
        payParam.googleSku = googleSku;
        payParam.ctext = ctext;
        mDialog = GiftDialog.fullScreen(mActivity, "dialog_pay");
        mDialog.setCancelable(false);
        mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_googlepay")).setOnClickListener(this);
        mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_alipay")).setOnClickListener(this);
        mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_pay_close")).setOnClickListener(this);
        mDialog.show();
    }

    public void setOnAliPayListener(OnAliPayListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before branching means the dialog is gone whichever branch runs, including
        // when no close listener is set.
        mDialog.dismiss();
        if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_googlepay")) {
            eyouGmPay.googlePlay(mActivity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product,
                    payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext);
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_alipay") && onAliPayListener != null) {
            onAliPayListener.onAliPay(payParam);
        } else if (eyouGmPay.getOnPayDialogListener() != null) {
            eyouGmPay.getOnPayDialogListener().onPayDialogClose();
        }
    }
}
