/*
 * Presenter for the account screen that hands each action to the AccountManager instance fetched
 * for its context. Guest login, account login and binding run asynchronously, and a dedicated
 * callback object per action reports back to the view. Stored-user queries and removal return
 * directly. context and view are package-visible so those callbacks can read them.
 */
package com.valrovan.official.contract.impl2;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract2.AccountContract;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class AccountPresenterImpl implements AccountContract.AccountPresenter {
    Context context;
    private AccountManager manager;
    AccountContract.AccountView view;

    public AccountPresenterImpl(Context context, AccountContract.AccountView view) {
        this.context = context;
        this.view = view;
        this.manager = AccountManager.getInstance(context);
    }

    /**
     * 获取当前登录的用户信息
     */
    @Override
    public UserBean getCurrentUser() {
        return manager.getLastUser(context);
    }

    /**
     * 自动登录用户
     */
    @Override
    public void doGuestLogin() {
        manager.guestLogin(context, new AccountAutoLoginCallback(this));
    }

    /**
     * 登录游戏
     * @param userBean
     */
    @Override
    public void loginWithAccount(UserBean userBean) {
        // Each validation pair is checked in order. The first one with a false flag has its
        // message shown and ends the login, so the request is sent only when every pair passes.
        List<Pair<Boolean,String>> pairs = manager.validateCredentials(userBean.getAccount(),userBean.getPassword());
        for (int i = 0;i<pairs.size();i++) {
            if (!pairs.get(i).first) {
                view.showError(pairs.get(i).second);
                return;
            }
        }
        // AccountLoginCallback shows the logged-in user, or the error, once the manager answers.
        manager.login(context,userBean,new AccountLoginCallback(this));
    }

    /**
     * 绑定账号
     * @param userBean
     */
    @Override
    public void bindAccount(UserBean userBean) {
        // Binding reuses the manager's autoLogin with the given user; AccountBindCallback shows
        // the outcome.
        manager.autoLogin(context,userBean,new AccountBindCallback(this));
    }

    /**
     * 获取已保存的用户列表
     */
    @Override
    public List<UserBean> getAccountList() {
        // Returns the manager's list as is.
        return manager.getAllUsers();

    }

    /**
     * 移除用户
     * @param account
     */
    @Override
    public void removeAccount(String account) {
        manager.deleteUser(account);
    }
}
