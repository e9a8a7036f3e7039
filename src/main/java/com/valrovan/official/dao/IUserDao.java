/*
 * Store of saved user records whose writes and deletes report success as a boolean, and which can
 * also name the one user chosen for auto-login.
 */
package com.valrovan.official.dao;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 旧版用户存储接口
 */
public interface IUserDao {
    boolean saveOrUpdateUser(UserBean user);

    List<UserBean> findUserInfos();

    boolean delUserByUserName(String account);

    UserBean getAutoLoginUser();
}
