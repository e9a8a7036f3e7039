/*
 * Adapts a UserStore to IUserDao by passing each call straight to the store, so results, nulls and
 * failures are the store's own.
 */
package com.valrovan.official.dao;

import com.valrovan.official.userstore.UserStore;
import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * IUserDao over a UserStore.
 */
class UserStoreDao implements IUserDao {

    private final UserStore store;

    UserStoreDao(UserStore store) {
        this.store = store;
    }

    @Override
    public boolean saveOrUpdateUser(UserBean user) {
        return store.saveUser(user);
    }

    @Override
    public List<UserBean> findUserInfos() {
        return store.findAllUsers();
    }

    @Override
    public boolean delUserByUserName(String account) {
        return store.deleteUser(account);
    }

    /**
     * The auto-login user is whatever the store returns as its latest user.
     */
    @Override
    public UserBean getAutoLoginUser() {
        return store.getLatestUser();
    }
}
