package com.valrovan.official.contract2;

public interface BaseView {
    /**
     * sdk 显示异常
     *
     * @param message
     */
    void showError(String message);

    void exit();
}
