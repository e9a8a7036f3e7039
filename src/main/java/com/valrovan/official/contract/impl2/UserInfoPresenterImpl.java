/*
 * Presenter for the user info view. restoreSession shows the cached user directly when the SDK is
 * logged in and auto-login is allowed. refreshUser re-runs the manager's autoLogin with the cached
 * user, and UserInfoCallback delivers the result.
 */
package com.valrovan.official.contract.impl2;

import android.content.Context;

import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.contract2.UserInfoContract;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.vo.UserBean;

public class UserInfoPresenterImpl implements UserInfoContract.UserInfoPresenter {
    Context context;
    /**
     * 对用户核心处理的接口
     */
    private AccountManager manager;
    UserInfoContract.UserInfoView view;

    public UserInfoPresenterImpl(Context context, UserInfoContract.UserInfoView view) {
        this.context = context;
        this.view = view;
        this.manager = AccountManager.getInstance(context);
    }

    /**
     * 已登录且允许自动登录时显示缓存的用户
     */
    @Override
    public void restoreSession() {
        // Both conditions must hold; otherwise the view is not touched.
        if (SdkGlobals.isLoggedIn() && manager.shouldAutoLogin(context)) {
            UserBean userBean = manager.getCachedUser(context);
            view.showRestoredUser(userBean);
        }
    }

    @Override
    public void refreshUser() {
        UserBean userBean = manager.getCachedUser(context);
        // With no cached user the refresh stops here and no request is made.
        if (manager.getCachedUser(context) == null) {
            return;
        }
        // UserInfoCallback reads this presenter's context to decide whether the bind notice can be
        // shown.
        manager.autoLogin(context,userBean,new UserInfoCallback(this));
    }




}
