/*
 * Declares save, list, delete and latest-user operations over stored login user records.
 */
package com.valrovan.official.userstore;

import com.valrovan.official.vo.UserBean;

import java.util.List;

public interface UserStore {
    boolean saveUser(UserBean user);

    List<UserBean> findAllUsers();

    boolean deleteUser(String account);

    UserBean getLatestUser();
}
