/*
 * Checks the agreement flag and the credentials locally, then calls the manager's register with a
 * LoginCallback that reports the outcome to the view.
 */
package com.valrovan.official.contract.impl2;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract2.LoginContract2;
import com.valrovan.official.core.AccountManager;

import java.util.List;

public class LoginPresenterImpl implements LoginContract2.LoginPresenter {
    private Context context;
    private AccountManager manager;
    LoginContract2.LoginView view;

    public LoginPresenterImpl(Context context, LoginContract2.LoginView view) {
        this.context = context;
        this.view = view;
        this.manager = AccountManager.getInstance(context);
    }

    @Override
    public void login(String username, String password) {
        // Without agreement nothing is validated or sent; a fixed agreement prompt is shown
        // instead.
        if (view.isAgreed()) {
            List<Pair<Boolean,String>> pairs = manager.validateCredentials(username,password);
            // Stops at the first pair with a false flag and shows its message. register is called
            // only when every pair is true.
            for (int i = 0;i<pairs.size();i++) {
                if (!pairs.get(i).first) {
                    view.showError(pairs.get(i).second);
                    return;
                }
            }
            manager.register(context,username,password,new LoginCallback(this,username,password));
        } else {
            view.showError("请同意用户协议");
        }
    }
}
