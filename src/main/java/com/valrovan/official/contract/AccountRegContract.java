/*
 * Pairs a View that reports agreement and registration success with a Presenter that registers a
 * name and password.
 */
package com.valrovan.official.contract;

/**
 * 旧版账号注册契约
 */
public interface AccountRegContract {
    interface View extends IBaseView {
        boolean isAgreeProto();

        void regAccountSucc(String userName, String password);
    }

    interface Presenter {
        void regAccount(String userName, String password);
    }
}
