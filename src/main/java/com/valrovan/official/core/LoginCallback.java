/*
 * Turns a successful login response into the current user. It copies account, token, uid and the
 * decrypted password into a UserBean and sets the bind and guest flags. It then stores the user in
 * SdkGlobals, clears the is_logout flag, saves the user to AccountManager's store and finally
 * hands it to the caller. Start and error events go straight to the caller.
 */
package com.valrovan.official.core;

import android.content.Context;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.util2.CryptoUtils;
import com.valrovan.official.util2.PreferenceHelper;
import com.valrovan.official.vo.UserBean;

class LoginCallback implements ApiCallback<LoginResponse> {
  final ApiCallback<UserBean> callback;
  final int loginType;
  final Context context;
  final AccountManager accountManager;

  LoginCallback(AccountManager accountManager, ApiCallback<UserBean> callback, int loginType, Context context) {
    this.accountManager = accountManager;
    this.callback = callback;
    this.loginType = loginType;
    this.context = context;
  }

  @Override
  public void onStart() {
    if(callback!=null){
      callback.onStart();
    }
  }

  @Override
  public void onComplete(LoginResponse t) {
    handleResponse(t);
  }

  @Override
  public void onError(BaseException e) {
    if(callback!=null){
      callback.onError(e);
    }
  }

  public void handleResponse(LoginResponse t) {
    final UserBean user = new UserBean();
    user.setAccount(t.data.getAccount());
    user.setLogin_token(t.data.getToken());
    user.setUnion_uid(t.data.getUid());
    user.setType(loginType);

    // A failed decryption only prints the exception: the password stays unset and the login still
    // succeeds.
    try {
      user.setPassword(CryptoUtils.decrypt(t.data.getPasswd()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Each flag is true only for the exact string "1"; null or any other value gives false.
    user.setBind("1".equals(t.data.getIs_bind()));
    user.setGuest("1".equals(t.data.getIs_guest()));
    SdkGlobals.initialized = true;
    SdkGlobals.user = user;

    // 清除手动注销标记
    PreferenceHelper autoLoginPrefs = new PreferenceHelper(context,
            "autologin");
    autoLoginPrefs.putBoolean2("is_logout", false);

    accountManager.store.saveUser(user);

    if(callback!=null){
       callback.onComplete(user);
    }
  }
}
