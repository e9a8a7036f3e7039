package com.valrovan.official.contract2;

/**
 * 登录契约
 */
public interface LoginContract2 {
    interface LoginView extends BaseView {
        /**
         * 检查是否同意用户协议
         * @return true为同意 false否
         */
        boolean isAgreed();

        /**
         * 登录成功
         * @param username 账号
         * @param password 密码
         */
        void onLoginSuccess(String username, String password);

    }
    interface LoginPresenter {
        /**
         * 登录
         * @param username 账号
         * @param password 密码
         */
        void login(String username, String password);
    }
}
