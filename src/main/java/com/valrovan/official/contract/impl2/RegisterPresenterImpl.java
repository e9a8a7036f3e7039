/*
 * Presenter for mobile registration. requestCode checks the number and has the manager send a
 * registration SMS, and RegisterSmsCallback then starts the countdown. register runs local checks
 * and calls registerByMobile only when all of them pass, and RegisterCallback reports the result.
 */
package com.valrovan.official.contract.impl2;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract2.RegisterContract;
import com.valrovan.official.core.AccountManager;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {
    private Context context;
    private AccountManager manager;
    RegisterContract.RegisterView view;

    public RegisterPresenterImpl(Context context, RegisterContract.RegisterView view) {
        this.context = context;
        this.view = view;
        this.manager = AccountManager.getInstance(context);
    }

    @Override
    public void requestCode(String phone) {
        Pair<Boolean, String> pair = manager.verifyUsername(phone);
        if (!pair.first) {
            view.showError(pair.second);
        } else {
            manager.sendRegisterSms(context,phone,new RegisterSmsCallback(this));
        }
    }

    @Override
    public void register(String username, String code, String password) {
        // The agreement is checked before any input. Without it, a fixed prompt is shown and
        // nothing else runs.
        if (!view.isAgreementAccepted()) {
            view.showError("请同意用户协议");
        } else {
            // Checks run in a fixed order: username, then SMS code, then password. Only the first
            // failing check's message is shown. For example, with an empty code and a bad
            // password, the view sees only the code error.
            Pair<Boolean, String> pair = manager.verifyUsername(username);
            if (!pair.first) {
                view.showError(pair.second);
            } else {
                Pair<Boolean, String> codeCheck = manager.validateSmsCode(code);
                if (!codeCheck.first) {
                    view.showError(codeCheck.second);
                } else {
                    Pair<Boolean, String> passwordCheck = manager.validatePassword(password);
                    if (!passwordCheck.first) {
                        view.showError(passwordCheck.second);
                    } else {
                        // The username and password go into the callback so the view receives them
                        // on success.
                        manager.registerByMobile(context,username,code,password,new RegisterCallback(this,username,password));
                    }
                }
            }
        }
    }
}
