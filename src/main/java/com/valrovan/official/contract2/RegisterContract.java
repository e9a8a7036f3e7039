package com.valrovan.official.contract2;

/**
 * 用户注册契约
 */
public interface RegisterContract {
    interface RegisterView extends BaseView {
        /**
         * 是否同意协议
         * @return true为同意 false为不同意
         */
        boolean isAgreementAccepted();

        /**
         * 验证码发送成功
         */
        void onCodeSent();
        /**
         * 请求验证码倒计时
         * @param sec
         */
        void onCountdownTick(int sec);

        void onCountdownFinish();
        /**
         * 注册成功
         * @param username
         * @param password
         */
        void onRegisterSuccess(String username, String password);
    }

    interface RegisterPresenter {
        /**
         * 向指定手机号发送验证码
         * @param phone
         */
        void requestCode(String phone);
        /**
         * 使用短信验证码注册账号
         * @param username
         * @param code
         * @param password
         */
        void register(String username, String code, String password);
    }
}
