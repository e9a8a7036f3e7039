/*
 * Presenter for binding a phone number. requestCode checks the number and asks the manager to send
 * a reset SMS, and a countdown starts on success. bindPhone checks the number and the code, then
 * submits them with the password through the manager's resetPassword. PhoneBindSmsCallback and
 * PhoneBindSubmitCallback carry the results back to the view.
 */
package com.valrovan.official.contract.impl2;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract2.PhoneBindContract;
import com.valrovan.official.core.AccountManager;

public class PhoneBindPresenterImpl implements PhoneBindContract.PhoneBindPresenter {
    private Context context;
    private AccountManager manager;
    PhoneBindContract.PhoneBindView view;

    public PhoneBindPresenterImpl(Context context, PhoneBindContract.PhoneBindView view) {
        this.context = context;
        this.view = view;
        this.manager = AccountManager.getInstance(context);
    }

    /**
     * 提交手机号、验证码和密码
     * @param phone 手机号
     * @param code 验证码
     * @param password 密码
     */
    @Override
    public void bindPhone(String phone, String code, String password) {
        // The number is checked first and then the code. The first failure shows its message and
        // no request is sent.
        Pair<Boolean, String> pair = manager.verifyUsername(phone);
        if (!pair.first) {
            view.showError(pair.second);
        } else {
            Pair<Boolean, String> codeCheck = manager.validateSmsCode(code);
            if (!codeCheck.first) {
                view.showError(codeCheck.second);
            } else {
                // The phone and password are kept in the callback so the view receives them on
                // success.
                manager.resetPassword(context, phone, code, password, new PhoneBindSubmitCallback(this, phone, password));
            }
        }
    }

    @Override
    public void requestCode(String phone) {
        Pair<Boolean, String> pair = manager.verifyUsername(phone);
        if (!pair.first) {
            view.showError(pair.second);
            // An invalid number stops the method before any SMS is requested.
            return;
        }
        manager.sendResetSms(context, phone, new PhoneBindSmsCallback(this));
    }
}
