/*
 * Starts SDK initialization by reading the fusion SDK settings from the given Properties into
 * static AppConfig fields. A missing value is reported through the caller's onError. Otherwise an
 * init request built by NetMsgHandler is sent on an OkHttpAsyncTask. init reads nine keys and runs
 * a non-cancellable task whose InitSuccessCallback also reports stored errors and checks for
 * updates once a result arrives. initWithToast reads four keys, shows a Toast for a missing value,
 * and uses InitCallback, which only stores and forwards the result.
 */
package com.valrovan.sdk.update;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.util.StringUtils2;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.vo.InitResult;

import java.util.Properties;

/**
 * 初始化
 */
public class InitManager {
    private static InitManager instance = null;

    private InitManager(
    ) {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager();

        }
        return instance;
    }

    /**
     * @param callback 返回数据
     */
    public void init(Context context, Properties properties, Callback2<InitResult> callback) {
        // Each getProperty falls back to an empty string, so an absent key reaches the emptiness
        // checks below rather than a null. All fields are written before any check, so a failed
        // init still leaves the values it read in AppConfig.
        AppConfig.appSecret = properties.getProperty("ln_fusion_appkey", "");
        AppConfig.appId = properties.getProperty("ln_fusion_appid", "");
        AppConfig.fusionVer = properties.getProperty("ln_fusion_ver", "");
        AppConfig.adVer = properties.getProperty("ln_fusion_ad_ver", "");
        AppConfig.gameVersion = properties.getProperty("ln_ver_game", "");
        AppConfig.fusionVersion = properties.getProperty("ln_ver_fusion", "");
        AppConfig.officialVersion = properties.getProperty("ln_ver_official", "");
        AppConfig.pushVersion = properties.getProperty("ln_ver_push", "");
        AppConfig.channelVersion = properties.getProperty("ln_ver_channel", "");

        // Checks run in a fixed order: appSecret, appId, fusionVer, adVer. Only the first missing
        // value is reported, always with code -109. The ln_ver_* values are never checked.
        if (StringUtils2.isEmpty(AppConfig.appSecret)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk appsecret"));
            return;
        } else if (StringUtils2.isEmpty(AppConfig.appId)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk appid"));
            return;
        } else if (StringUtils2.isEmpty(AppConfig.fusionVer)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk 广告标识"));
            return;
        } else if (StringUtils2.isEmpty(AppConfig.adVer)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk 广告版本"));
            return;
        }
        // Reached only when all four checks pass. The result goes through InitSuccessCallback,
        // which keeps the context for the follow-up error report and update check.
        OkHttpAsyncTask task = new OkHttpAsyncTask<>(new InitSuccessCallback(this, callback, context), InitResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(new BaseRequest[]{NetMsgHandler.createInitRequest(context)});
    }

    /**
     * Only the four checked keys are read here, so the ln_ver_* fields in AppConfig keep whatever
     * an earlier init call set. On a missing value the callback's onError runs first, then the
     * Toast is shown, and no request is made.
     */
    public void initWithToast(Context context, Properties properties, Callback2<InitResult> callback) {

        AppConfig.appSecret = properties.getProperty("ln_fusion_appkey", "");
        AppConfig.appId = properties.getProperty("ln_fusion_appid", "");
        AppConfig.fusionVer = properties.getProperty("ln_fusion_ver", "");
        AppConfig.adVer = properties.getProperty("ln_fusion_ad_ver", "");

        if (StringUtils2.isEmpty(AppConfig.appSecret)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk appsecret"));
            Toast.makeText(context, "无法读取appsecret", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils2.isEmpty(AppConfig.appId)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk appid"));
            Toast.makeText(context, "无法读取appid", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils2.isEmpty(AppConfig.fusionVer)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk 广告标识"));
            Toast.makeText(context, "无法读取广告标识", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils2.isEmpty(AppConfig.adVer)) {
            callback.onError(new SdkException(-109, "无法读取融合sdk 广告版本"));
            Toast.makeText(context, "无法读取广告版本", Toast.LENGTH_SHORT).show();

            return;
        }
        // Unlike init, this passes true to the task and allows cancelling. It uses InitCallback,
        // so no stored-error report or update check follows the result.
        OkHttpAsyncTask task = new OkHttpAsyncTask<>(new InitCallback(this, callback), InitResponse.class, context, true);
        task.setCancelAble(true);
        task.execute(new BaseRequest[]{NetMsgHandler.createInitRequest(context)});
    }
}
