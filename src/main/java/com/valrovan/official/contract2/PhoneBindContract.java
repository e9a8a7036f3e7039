package com.valrovan.official.contract2;

/**
 * 手机号绑定契约 sdk
 */
public interface PhoneBindContract {
    interface PhoneBindView extends BaseView {
        /**
         * 验证码发送成功
         */
        void onBindCodeSent();

        /**
         * 提交成功
         * @param phone 手机号
         * @param password 密码
         */
        void onBindSuccess(String phone, String password);

        void onBindCountdownTick(int seconds);

        void onBindCountdownFinish();
    }

    interface PhoneBindPresenter {
        /**
         * 向指定手机号码发送验证码
         * @param phone 手机号
         */
        void requestCode(String phone);

        /**
         * 提交手机号、验证码和密码
         * @param phone 手机号
         * @param code 验证码
         * @param password 密码
         */
        void bindPhone(String phone, String code, String password);
    }
}
