package com.valrovan.official.contract2;

/**
 * sdk 发送短信验证码和提交验证码接口
 */
public interface SmsCodeContract {
    interface SmsCodeView extends BaseView {
        /**
         * 发送数字验证码成功，等待倒计时
         */
        void onCodeSent();

        void onPhoneChecked(String phone);

        void onCountdownTick(int sec);

        void onCountdownFinish();
    }
    interface SmsCodePresenter {
        /**
         * 向指定手机号发送验证码
         * @param phone 手机号
         */
        void requestCode(String phone);

        /**
         * 提交验证码
         * @param phone 手机号
         * @param code 验证码
         */
        void submitCode(String phone, String code);
    }
}
