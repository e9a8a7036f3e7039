/*
 * Pairs a View that shows SMS sent, a countdown in seconds and its end with a Presenter that sends
 * the code, then registers phone, code and password.
 */
package com.valrovan.official.contract;

/**
 * 旧版手机注册契约
 */
public interface MobileRegistContract {
    interface View extends IBaseView {
        void sendSmsSucc();

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        boolean isAgreeProto();

        void regMobileSucc(String phoneNo, String password);
    }

    interface Presenter {
        void sendSmsCode(String phoneNo);

        void regAccount(String phoneNo, String authCode, String password);
    }
}
