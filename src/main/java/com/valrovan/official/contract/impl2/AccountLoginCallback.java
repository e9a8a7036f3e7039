/*
 * Relays the result of AccountPresenterImpl.loginWithAccount to the account view. It shows the
 * user on success or the exception message on failure, and does nothing while the view is null.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.vo.UserBean;

class AccountLoginCallback implements ApiCallback {
    final AccountPresenterImpl presenter;

    AccountLoginCallback(AccountPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Object o) {
        // The manager must deliver a UserBean; any other type throws ClassCastException.
        onSuccess((UserBean) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(UserBean data) {
        if (presenter.view != null) {
            presenter.view.showAccount(data);
        }
    }

    @Override
    public void onError(BaseException e) {
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }
}
