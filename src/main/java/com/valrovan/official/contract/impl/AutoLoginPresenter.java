/*
 * Drives auto-login. tryGetAutoLoginUser gives the stored user to the view only after successful
 * initialization, and only when UserManager reports that auto-login is on. doAutoLogin sends that
 * stored user through UserManager and reports either the logged-in user or the error message to
 * the view. On success it may also show a bind notice dialog, based on flags in the shared
 * ValroVanContext.initResultBean.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.BindNoticeDialog;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {

    private Context mContext;
    private UserManager mUserManager;

    private AutoLoginContract.View mAutoLoginView;

    public AutoLoginPresenter(Context context, AutoLoginContract.View autoLoginView) {
        this.mContext = context;
        this.mAutoLoginView = autoLoginView;
        this.mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void tryGetAutoLoginUser() {
        // Before successful initialization the view gets no callback at all.
        if(!ValroVanContext.isInitSucc()){
            return;
        }
        if (mUserManager.isAutoLogin(mContext)) {
            mAutoLoginView.onGetAutoLoginUser(mUserManager.getAutoLoginUser(mContext));
        }
    }

    @Override
    public void doAutoLogin() {
        final UserBean autoLoginUser = mUserManager.getAutoLoginUser(mContext);
        // With no stored user the method returns silently and starts no request.
        if (mUserManager.getAutoLoginUser(mContext) == null) {
            return;
        }
        mUserManager.doAutoLogin(mContext, autoLoginUser, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mAutoLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean t) {
                mAutoLoginView.onLoginSuccess(t);
                // The view is told of the login before the dialog decision. The dialog shows only
                // for an Activity context and an unbound user. A type 12 user also needs
                // isShowGuestBind, a type 11 user needs isShowAccountBind, and other types need
                // neither. For example, an unbound type 12 user with isShowGuestBind false gets no
                // dialog. initResultBean is read only for types 11 and 12, so it must be set
                // before those logins.
                if (mContext instanceof Activity && !t.isBind() && (t.getType() != 12 || ValroVanContext.initResultBean.isShowGuestBind) && (t.getType() != 11 || ValroVanContext.initResultBean.isShowAccountBind)) {
                    new BindNoticeDialog().showBindNoticeDialog(t.getAccount(), t.getPassword(), t.getUnion_uid(), t.getLogin_token());
                }
            }

        });
    }
}
