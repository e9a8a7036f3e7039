/*
 * Declares the progress, error and exit callbacks a view offers presenters.
 */
package com.valrovan.official.contract;

public interface IBaseView {

    void showProgressDialog();

    void hideProgressDialog();

    void showError(String message);

    void exit();
}
