/*
 * Defines the account screen's contract. The view receives user data or errors, and the presenter
 * covers the current user, login, guest login, binding, the saved user list and removing a user by
 * account string.
 */
package com.valrovan.official.contract2;

import com.valrovan.official.vo.UserBean;

import java.util.List;

public interface AccountContract {
    /**
     * Errors and exit come from BaseView; showAccount receives each user produced by login, guest
     * login or binding.
     */
    interface AccountView extends BaseView {
        /**
         * 返回登录用户的信息
         */
        void showAccount(UserBean userBean);


    }
    /**
     * Some calls return values directly, while login, guest login and binding report only through
     * the view.
     */
    interface AccountPresenter {

        /**
         * 获取当前用户信息
         */
        UserBean getCurrentUser();

        /**
         * 使用账号登录
         * @param userBean
         */
        void loginWithAccount(UserBean userBean);

        /**
         * 移除用户
         * @param userbean 用户
         */
        void removeAccount(String userbean);

        /**
         * 自动登录
         */
        void doGuestLogin();

        /**
         * 绑定账号
         * @param userBean
         */
        void bindAccount(UserBean userBean);

        /**
         * 获取用户列表
         */
        List<UserBean> getAccountList();

    }
}
