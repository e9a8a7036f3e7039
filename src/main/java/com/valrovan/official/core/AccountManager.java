/*
 * Manages accounts: registration, SMS codes, password reset, several kinds of login, phone
 * binding, logout and local checks of typed-in credentials. Each network method first requires
 * SdkGlobals.loginState to be 2, which InitCallback sets after a successful init response.
 * Otherwise it reports NOT_INIT to the callback and sends nothing. Requests are built by
 * NetMsgHandler and run on an OkHttpAsyncTask. Logins go through LoginTask, so LoginCallback can
 * build a UserBean, publish it in SdkGlobals and save it to the store. An "is_logout" flag in the
 * "autologin" preferences hides the cached user; logout sets it and a successful login clears it.
 */
package com.valrovan.official.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.error.NotInitException2;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.Code;
import com.valrovan.official.userstore.DbUserStore;
import com.valrovan.official.userstore.PrefUserStore;
import com.valrovan.official.userstore.UserStore;
import com.valrovan.official.util2.DeviceUtils;
import com.valrovan.official.util2.PreferenceHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AccountManager {

    private static AccountManager instance;
    //存储
    UserStore store;

    /**
     * Uses the database-backed store when DeviceUtils reports the database usable. It falls back
     * to the preference-backed store when the database isn't usable and also when creating the
     * database store throws, so each path assigns store.
     */
    private AccountManager(Context context) {

        if (DeviceUtils.isDbAvailable()) {
            try {
                store = DbUserStore.getInstance(context);
            } catch (Exception e) {
                store = PrefUserStore.getInstance(context);
            }
        } else {
            store = PrefUserStore.getInstance(context);
        }
    }

    /**
     * Creates the single instance lazily. The Context only matters on the first call, so later
     * calls with a different Context still get the store built from the first one.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public void register(final Context context, String account,
                         String passwd, final ApiCallback<BaseResponse> callback) {
        // Fails fast with NOT_INIT through the callback before any request is built; the other
        // network methods below do the same.
        if (!checkInitialized(callback)) {
            return;
        }

        final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                callback, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createAccountRegRequest(context, account, passwd));
    }

    public void registerByMobile(Context context, String phone,
                                 String pwd, String verifyCode, ApiCallback<BaseResponse> callback) {
        if (!checkInitialized(callback)) {
            return;
        }

        final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                callback, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createMobileRegRequest(context, phone, pwd, verifyCode));
    }

    public void resetPassword(Context context, String phone, String pwd,
                              String verifyCode, final ApiCallback<BaseResponse> callback) {

        if (!checkInitialized(callback)) {
            return;
        }
        // 提交到服务器
        final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                callback, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createForgotPwdRequest(context, phone, pwd, verifyCode));
    }

    /**
     * Starts a token login for a cached user and returns that same user at once, before the server
     * replies; the outcome arrives through the callback. When init hasn't completed it returns
     * null after the callback has received NOT_INIT.
     */
    public UserBean autoLogin(final Context context, UserBean user,
                              final ApiCallback<UserBean> callback) {

        if (!checkInitialized(callback)) {
            user = null;
        } else {
            // 提交到服务器
            final LoginTask task = new LoginTask(
                    user.getType(), callback, context);
            task.setCancelAble(true);
            task.execute(NetMsgHandler.createAutoLoginRequest(user.getLogin_token()));
        }
        return user;
    }

    public void guestLogin(Context context,
                           final ApiCallback<UserBean> callback) {

        if (!checkInitialized(callback)) {
            return;
        }
        // 提交到服务器
        final LoginTask task = new LoginTask(
                12, callback, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createGuestLoginRequest());
    }

    public void login(Context context, UserBean user,
                      final ApiCallback<UserBean> callback) {

        if (!checkInitialized(callback)) {
            return;
        }
        // 提交到服务器
        final LoginTask task = new LoginTask(
                11, callback, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createLoginRequest(user.getAccount(),
                user.getPassword()));
    }

    public void bindPhone(Context context, String phone, String verifyCode,
                          final ApiCallback<BaseResponse> callback) {

        if (!checkInitialized(callback)) {
            return;
        }
        // 提交到服务器
        final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                callback, BaseResponse.class, context);
        task.setCancelAble(true);
        // Uses the token of the user held in SdkGlobals, which LoginCallback sets and logout
        // clears, so a completed login must come first.
        task.execute(NetMsgHandler.createBindPhoneNoRequest(phone,
                verifyCode, SdkGlobals.user.getLogin_token()));
    }

    public void sendRegisterSms(Context context, String phone,
                                final ApiCallback<BaseResponse> callback) {

        if (!checkInitialized(callback)) {
            return;
        }
        // 提交到服务器
        final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                callback, BaseResponse.class, context);
        task.setCancelAble(true);
        // The type argument "2" here and "3" in sendResetSms are the only difference between the
        // two SMS requests.
        task.execute(NetMsgHandler.createSendSmsRequest(context, phone,
                "2"));
    }

    /**
     * 获取当前缓存用户，未初始化、无缓存用户、token为空或手动注销时返回null.
     */
    public UserBean getCachedUser(Context context) {
        // 如果没有初始化，返回空
        if (SdkGlobals.loginState != 2) {
            return null;
        }

        // 否则看看是否有缓存用户，如果有则返回最靠近上的用户，如果没有则返回空
        final UserBean latestUser = store.getLatestUser();
        if (latestUser != null) {
            // 检测本地token 是否为空
            String loginToken = latestUser.getLogin_token();
            // A token made only of spaces counts as empty, because it is trimmed before the
            // comparison.
            if (loginToken == null || "".equals(loginToken.trim())) {
                return null;
            }

            // 如果是手动注销了，返回 空

            PreferenceHelper autoLoginPrefs = new PreferenceHelper(context,
                    "autologin");
            // The flag defaults to false, so a device that has never logged out keeps its cached
            // user.
            boolean is_logout = autoLoginPrefs.getBoolean("is_logout", false);
            if (is_logout) {
                return null;
            }

            return latestUser;
        }
        return null;
    }

    /**
     * Returns true only when SdkGlobals.isLoggedIn() is true, the server enabled auto login, the
     * init result's isGuest flag is set and getCachedUser finds a user. Every other combination
     * returns false.
     */
    public boolean shouldAutoLogin(Context context) {

        // 初始化成功后，如果是游客 且自动登录开启
        if (!SdkGlobals.isLoggedIn()) {
            return false;
        }

        if (SdkGlobals.initResult.is_autologin) {
            if (SdkGlobals.initResult.isGuest) {
                final UserBean latestUser = getCachedUser(context);
                if (latestUser != null) {
                    return true;
                }
            }
        }

        return false;
    }

    public void sendResetSms(Context context, String phone,
                             final ApiCallback<BaseResponse> callback) {

        if (!checkInitialized(callback)) {
            return;
        }
        // 提交到服务器
        final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                callback, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSendSmsRequest(context, phone,
                "3"));
    }

    /**
     * A null result from the store becomes an empty list so callers can iterate without a null
     * check. A non-null list is returned as the store gave it.
     */
    public List<UserBean> getAllUsers() {
        List<UserBean> allStoredUserList = store.findAllUsers();
        if (allStoredUserList == null) {
            return new ArrayList<UserBean>();
        }
        return allStoredUserList;
    }

    public boolean deleteUser(String account) {
        return store.deleteUser(account);
    }

    /**
     * Clears the in-memory login and hides the floating menu only when SdkGlobals reports a login.
     * It always records the is_logout flag, which makes getCachedUser return null until
     * LoginCallback clears it. The result is always true.
     */
    public boolean logout(Context context, UserBean user) {
        if (SdkGlobals.isLoggedIn()) {
            SdkGlobals.initialized = false;
            SdkGlobals.user = null;
            // 客户端主动注销则要隐藏悬浮菜单
            FloatWindow.getInstance(context).hide();
        }

        // 记录手动注销标记
        new PreferenceHelper(context, "autologin").putBoolean2(
                "is_logout", true);

        return true;
    }

    /**
     * Takes the first element of the store's list, so which user it is depends on the order
     * findAllUsers returns. An empty list gives null.
     */
    public UserBean getLastUser(Context context) {

        UserBean user = null;
        List<UserBean> users = getAllUsers();
        if ((users != null) && (users.size() > 0)) {
            user = users.get(0);
        }
        return user;
    }

    /**
     * The list always has two entries in a fixed order: index 0 for the account and index 1 for
     * the password. Each pair holds the pass flag and a message that is null on success.
     */
    public List<Pair<Boolean, String>> validateCredentials(String phoneOrEmail, String password) {
        List<Pair<Boolean, String>> results = new ArrayList<Pair<Boolean, String>>();
        results.add(validateAccount(phoneOrEmail));
        results.add(validatePassword(password));
        return results;
    }

    private Pair<Boolean, String> validateAccount(String username) {
        boolean result = false;
        String msg = null;
        // Lower-casing first lets upper-case letters pass. The pattern needs 6 to 20 letters or
        // digits in total, so "Abc123" passes, while "ab12" (4 characters) or "ab_123" get the
        // first message.
        if (!TextUtils.isEmpty(username) && username.toLowerCase(Locale.getDefault()).matches("[a-z0-9][a-z0-9]{5,19}")) {
            if (!TextUtils.isEmpty(username) && username.length() <= 20) {
                result = true;
            } else {
                msg = "帐号不得为空或超过20个数字字母";
            }
        } else {
            msg = "请输入帐号6-20字母或数字";
        }

        return new Pair<Boolean, String>(result, msg);
    }

    public Pair<Boolean, String> validatePassword(String password) {
        boolean result = false;
        String msg = null;
        // The length bounds are inclusive: 6 and 32 characters pass, 5 or 33 fail. Null fails here
        // before the Chinese-character check runs.
        if (password == null || password.length() < 6 || password.length() > 32) {
            msg = "密码不能少于6位且不能大于32位";
        } else if (containsChinese(password)) {
            msg = "密码不能包含中文";
        } else {
            result = true;
        }
        return new Pair<Boolean, String>(result, msg);
    }

    /**
     * Tests each char on its own against the range U+4E00 to U+9FA5 and stops at the first hit.
     * Null or whitespace-only input returns false.
     */
    private boolean containsChinese(String str) {

        if (str == null || "".equals(str.trim())) {

            return false;
        }

        char[] char_array = str.toCharArray();

        for (int i = 0; i < char_array.length; i++) {

            if (Pattern.matches("[\u4E00-\u9FA5]",
                    String.valueOf(char_array[i]))) {

                return true;
            }
        }

        return false;
    }

    public Pair<Boolean, String> verifyUsername(String phoneOrEmail) {

        return new Pair<Boolean, String>(true, "校验成功");
    }

    public Pair<Boolean, String> validateSmsCode(String str) {
        // Only the length is checked, so any six characters pass, not just digits.
        if (str == null || str.length() != 6) {
            return new Pair<Boolean, String>(false, "请正确输入六位验证码");
        }
        return new Pair<Boolean, String>(true, "校验成功");
    }

    /**
     * Shared guard for the network methods: it returns false and reports NOT_INIT unless
     * loginState is 2. With a null callback the caller only gets the false result.
     */
    private boolean checkInitialized(ApiCallback<?> callback) {
        if (SdkGlobals.loginState != 2) {
            if (callback != null) {
                callback.onError(new NotInitException2(Code.NOT_INIT));
            }

            return false;
        }
        return true;
    }

    /**
     * Wraps the caller's UserBean callback in a LoginCallback bound to this manager. The task
     * parses a LoginResponse, while the caller receives a UserBean carrying loginType.
     */
    private class LoginTask extends OkHttpAsyncTask<LoginResponse> {

        public LoginTask(int loginType,
                         ApiCallback<UserBean> callback, Context context) {
            super(new LoginCallback(AccountManager.this, callback, loginType, context),
                    LoginResponse.class, context);
        }

    }
}
