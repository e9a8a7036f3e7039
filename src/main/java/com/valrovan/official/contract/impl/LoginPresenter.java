/*
 * Connects the login screen to UserManager. Guest, account-password and token logins each run
 * asynchronously and report a UserBean or an error message back to the view. doLogin first
 * validates the account and password locally and stops at the first failing rule. Only guest login
 * may follow success with a bind notice dialog, using the bind flags in
 * ValroVanContext.initResultBean. Saved login records are read and removed directly through
 * UserManager.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.valrovan.official.activity.BindNoticeDialog;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {

    private Context mContext;
    private UserManager mUserManager;

    private LoginContract.View mLoginView;

    public LoginPresenter(Context context, LoginContract.View loginView) {
        this.mContext = context;
        this.mLoginView = loginView;
        this.mUserManager = UserManager.getInstance(context);
    }

    @Override
    public UserBean getLastUser() {
        // Returns the same user that auto-login would use, which may be null.
        return mUserManager.getAutoLoginUser(mContext);
    }

    @Override
    public void doGuestLogin() {
        mUserManager.doGuestLogin(mContext, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                // Guest and account login callbacks skip the view when it is null.
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete(UserBean t) {
                if (mLoginView != null) {
                    mLoginView.onLoginSuccess(t);
                }

                // Uses the same rule as auto-login. Activity context and unbound user are
                // required, type 12 also needs isShowGuestBind, and type 11 also needs
                // isShowAccountBind. initResultBean is read only for those two types.
                if (mContext instanceof Activity && !t.isBind() && (t.getType() != 12 || ValroVanContext.initResultBean.isShowGuestBind) && (t.getType() != 11 || ValroVanContext.initResultBean.isShowAccountBind)) {
                    new BindNoticeDialog().showBindNoticeDialog(t.getAccount(), t.getPassword(), t.getUnion_uid(), t.getLogin_token());
                }
            }
        });
    }

    @Override
    public void doLogin(UserBean user) {
        // Each pair holds a pass flag and a message. The first failure is shown and no request is
        // sent.
        List<Pair<Boolean, String>> checkRsl = mUserManager.checkAccountAndPwd(user.getAccount(), user.getPassword());
        for (int i = 0; i < checkRsl.size(); i++) {
            if (!checkRsl.get(i).first) {
                mLoginView.showError(checkRsl.get(i).second);
                return;
            }
        }
        // Unlike guest login, a successful account login shows no bind dialog.
        mUserManager.doLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean t) {
                if (mLoginView != null) {
                    mLoginView.onLoginSuccess(t);
                }
            }

            @Override
            public void onError(ValroVanException e) {
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void doTokenLogin(UserBean userBean) {

        // Reuses UserManager.doAutoLogin with the caller's user, not the stored auto-login user,
        // and shows no bind dialog.
        mUserManager.doAutoLogin(mContext, userBean, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean t) {
                mLoginView.onLoginSuccess(t);
            }

        });
    }

    @Override
    public List<UserBean> getLoginRecord() {
        // Reads and deletes go straight to UserManager, with no view callbacks.
        return mUserManager.findAllUser();
    }

    @Override
    public void removeLoginRecord(String userName) {
        mUserManager.delUser(userName);
    }

}
