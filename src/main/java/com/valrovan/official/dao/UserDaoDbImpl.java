/*
 * Each getInstance call builds a new UserStoreDao around the DbUserStore instance obtained for the
 * context.
 */
package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.userstore.DbUserStore;

/**
 * 数据库存储（经 DbUserStore）；数据库不可用时抛出异常
 */
public class UserDaoDbImpl {

    public static IUserDao getInstance(Context context) {
        return new UserStoreDao(DbUserStore.getInstance(context));
    }
}
