/*
 * Handles the result of the refresh started by UserInfoPresenterImpl.refreshUser. It shows the
 * refreshed user and, from an Activity context, may open BindNoticeDialog2 with the user's
 * credentials. Errors show the exception message.
 */
package com.valrovan.official.contract.impl2;

import android.app.Activity;

import com.valrovan.official.activity.BindNoticeDialog2;
import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.vo.UserBean;

class UserInfoCallback implements ApiCallback {
    final UserInfoPresenterImpl presenter;

    UserInfoCallback(UserInfoPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Object o) {
        onSuccess((UserBean) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(UserBean data) {
        presenter.view.showUser(data);
        // The dialog needs an Activity; with any other context only the view is updated.
        if (!(presenter.context instanceof Activity)) {
            return;
        }
        // No prompt for a bound user, or for type 12 or type 11 when the matching SdkGlobals flag
        // is off. For example, type 11 with isShowAccountBind true and not bound falls through to
        // the dialog.
        if (data.isBind()
                || (data.getType() == 12 && !SdkGlobals.LoginConfig.isShowGuestBind)
                || (data.getType() == 11 && !SdkGlobals.LoginConfig.isShowAccountBind)) {
            return;
        }
        new BindNoticeDialog2().show(data.getAccount(),data.getPassword(),data.getUnion_uid(),data.getLogin_token());
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
