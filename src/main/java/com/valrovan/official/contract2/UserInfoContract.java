/*
 * Defines the user info contract. The presenter either restores a cached session or refreshes the
 * user, and the view shows the restored or refreshed user.
 */
package com.valrovan.official.contract2;

import com.valrovan.official.vo.UserBean;

public interface UserInfoContract {
    /**
     * showRestoredUser receives the cached user, while showUser receives the result of a refresh.
     */
    interface UserInfoView extends BaseView {
        /**
         * 显示刷新后的用户信息
         *
         * @param userBean
         */
        void showUser(UserBean userBean);

        /**
         * 显示缓存中恢复的用户
         *
         * @param userBean
         */
        void showRestoredUser(UserBean userBean);

    }

    interface UserInfoPresenter {
        /**
         * 自动登录
         */
        void restoreSession();

        /**
         * 刷新用户更新后的属性
         */
        void refreshUser();
    }
}
