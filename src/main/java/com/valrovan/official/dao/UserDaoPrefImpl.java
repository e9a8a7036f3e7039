package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.userstore.PrefUserStore;

/**
 * SharedPreferences 存储（经 PrefUserStore）
 */
public class UserDaoPrefImpl {

    private static IUserDao instance;

    public static synchronized IUserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserStoreDao(PrefUserStore.getInstance(context));
        }
        return instance;
    }
}
