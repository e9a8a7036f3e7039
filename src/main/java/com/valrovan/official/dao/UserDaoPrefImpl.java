/*
 * Each getInstance call wraps the PrefUserStore instance for the context in a fresh UserStoreDao.
 */
package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.userstore.PrefUserStore;

/**
 * SharedPreferences 存储（经 PrefUserStore）
 */
public class UserDaoPrefImpl {

    public static IUserDao getInstance(Context context) {
        return new UserStoreDao(PrefUserStore.getInstance(context));
    }
}
