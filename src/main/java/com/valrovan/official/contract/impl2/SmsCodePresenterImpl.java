/*
 * Presenter for verifying a phone number by SMS code. requestCode validates the number and sends a
 * registration SMS, and SmsSendCallback then starts a countdown. submitCode validates the number
 * and the code and calls the manager's bindPhone, and SmsVerifyCallback reports the checked number
 * to the view.
 */
package com.valrovan.official.contract.impl2;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract2.SmsCodeContract;
import com.valrovan.official.core.AccountManager;

public class SmsCodePresenterImpl implements SmsCodeContract.SmsCodePresenter {
    private Context context;
    private AccountManager manager;
    SmsCodeContract.SmsCodeView view;

    public SmsCodePresenterImpl(Context context, SmsCodeContract.SmsCodeView view) {
        this.context = context;
        this.view = view;
        this.manager = AccountManager.getInstance(context);
    }

    @Override
    public void requestCode(String phone) {
        // An invalid number shows its message and sends nothing.
        Pair<Boolean, String> pair = manager.verifyUsername(phone);
        if (!pair.first) {
            view.showError(pair.second);
            return;
        }
        manager.sendRegisterSms(context, phone, new SmsSendCallback(this));
    }

    @Override
    public void submitCode(String phone, String code) {
        // The number is checked before the code, and the first failure ends the call.
        Pair<Boolean, String> pair = manager.verifyUsername(phone);
        if (!pair.first) {
            view.showError(pair.second);
        } else {
            Pair<Boolean, String> pair1 = manager.validateSmsCode(code);
            if (!pair1.first) {
                view.showError(pair1.second);
            } else {
                // The phone is captured in the callback so the view can be told which number
                // passed.
                manager.bindPhone(context, phone, code, new SmsVerifyCallback(this, phone));
            }
        }
    }
}
