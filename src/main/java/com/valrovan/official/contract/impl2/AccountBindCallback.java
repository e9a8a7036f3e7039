/*
 * Forwards the outcome of AccountPresenterImpl.bindAccount, which runs the manager's autoLogin, to
 * the account view: the user on success, the exception message on failure.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.vo.UserBean;

class AccountBindCallback implements ApiCallback {
    final AccountPresenterImpl presenter;

    AccountBindCallback(AccountPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Object o) {
        // Casts the result to UserBean; any other type throws ClassCastException.
        onSuccess((UserBean) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(UserBean data) {
        presenter.view.showAccount(data);
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
