/*
 * Pairs a View told of login success with a Presenter offering guest, password and token login and
 * a stored record of past users.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 旧版登录契约
 */
public interface LoginContract {
    interface View extends IBaseView {
        void onLoginSuccess(UserBean user);
    }

    interface Presenter {
        UserBean getLastUser();

        void doGuestLogin();

        void doLogin(UserBean user);

        void doTokenLogin(UserBean user);

        List<UserBean> getLoginRecord();

        void removeLoginRecord(String userName);
    }
}
