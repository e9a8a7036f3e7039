/*
 * Base class for platform adapters: subclasses supply lifecycle hooks, init, exit, role data,
 * login start, logout and payment, while the base class runs the shared login request and wraps
 * payment errors. login builds a LoginRequest from subclass-provided JSON plus values in AppConfig
 * and SdkSettings. It sends the request through an OkHttpAsyncTask and routes the reply to a
 * LoginCallbackWrapper, which reports to CallbackHandler. charge calls the subclass pay and turns
 * any exception thrown there into a failure on the listener.
 */
package com.valrovan.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.BitmapUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.net.URLDecoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk基类
 */

public abstract class BaseSdk {
    /**
     * Returns null for every method name unless a subclass overrides it.
     */
    public Object onExtra(final Activity activity, final String methodName, final String extra) throws NoSuchMethodException {
        return null;
    }

    /**
     * Uses a cancelable task and no extra callback, so the result reaches only CallbackHandler
     * through the wrapper.
     */
    public void login(final Activity activity, String... args) {
        loginAsync(activity, true, null, args);
    }

    /**
     * callback may be null; LoginCallbackWrapper checks it before each use.
     */
    protected void loginAsync(final Activity activity, final boolean cancelable, final Callback2<LoginResponse> callback, final String... args) {
        final OkHttpAsyncTask<LoginResponse> okHttpAsyncTask = new OkHttpAsyncTask<LoginResponse>(
                new LoginCallbackWrapper(this, callback),
                LoginResponse.class,
                activity,
                cancelable
        );
        okHttpAsyncTask.setCancelAble(cancelable);
        // The request is built on the calling thread before the task starts.
        okHttpAsyncTask.execute(buildLoginRequest(activity, args));
    }

    /**
     * Turns the login args into the info object of the request.
     */
    protected abstract JSONObject toJsonParams(String... extra) throws JSONException;

    protected LoginRequest buildLoginRequest(final Context context, final String... args) {
        JSONObject jsonObject;
        try {
            jsonObject = toJsonParams(args);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();

        }

        LoginRequest loginRequest = new LoginRequest();
        // AppConfig.initResult must be non-null by now, since its access token is read without a
        // check.
        loginRequest.setAccess_token(AppConfig.initResult.getAccessToken());
        loginRequest.setApiUrl("/sdk/user/login");
        loginRequest.setAppsecret(AppConfig.appSecret);
        loginRequest.setInfo(jsonObject.toString());
        loginRequest.setNetwork(BitmapUtil.getNetworkType(context));
        // Timestamp in milliseconds since the epoch, sent as a decimal string.
        loginRequest.setTime(String.valueOf(System.currentTimeMillis()));
        loginRequest.setVersion(SdkSettings.version);
        loginRequest.setVer(AppConfig.fusionVer);
        return loginRequest;
    }

    protected abstract void pay(final Context activity, final JsonObject extra, final CallbackHandler.OnChargeListener onChargeListener);

    public void charge(Context activity, JsonObject extra, CallbackHandler.OnChargeListener onChargeListener) {
        try {
            pay(activity, extra, onChargeListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (onChargeListener != null) {
                onChargeListener.onFailure(-203, "解析下单参数失败，请联系客服");
            }
        }
    }

    /**
     * Returns the decoded info, or out unchanged if decoding fails; for example "a%20b" decodes to
     * "a b".
     */
    protected String urlDecode(String info, String out) {
        try {
            out = URLDecoder.decode(info, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public abstract void init(Activity activity, Properties properties, CallbackHandler.OnInitListener onInitListener);
    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);
    public abstract void setRoleData(Context context, GameRoleBean gameRoleBean);

    public abstract void startLogin(final Activity activity);
    public abstract void logout(Activity activity);
    public abstract void onCreate(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onResume(Activity activity);

    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onStart(Activity activity);
    public abstract void onRestart(Activity activity);


}
