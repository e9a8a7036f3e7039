/*
 * Pairs a View given the stored auto-login user and login success with a Presenter that fetches
 * that user and logs in.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

/**
 * 旧版自动登录契约
 */
public interface AutoLoginContract {
    interface View extends IBaseView {
        void onGetAutoLoginUser(UserBean user);

        void onLoginSuccess(UserBean user);
    }

    interface Presenter {
        void tryGetAutoLoginUser();

        void doAutoLogin();
    }
}
