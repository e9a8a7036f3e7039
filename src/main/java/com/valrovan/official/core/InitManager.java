/*
 * Starts SDK initialization: local setup through SdkInitializer first, then an init request to the
 * server, whose result InitCallback records in SdkGlobals.
 */
package com.valrovan.official.core;

import android.content.Context;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.util2.SdkInitializer;

public class InitManager {

    private static InitManager instance;

    private InitManager() {
    }

    public static synchronized InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    /**
     * Local setup runs before the request is built. The caller's callback is wrapped in
     * InitCallback, so loginState changes even when that callback is null.
     */
    public void init(Context context, ApiCallback<InitializeResponse> callback) {
        // 1.本地初始化
        SdkInitializer.getInstance().init(context);

        // 2.提交初始化请求到服务器
        final OkHttpAsyncTask<InitializeResponse> task = new OkHttpAsyncTask<InitializeResponse>(
                new InitCallback(this, callback, context),
                InitializeResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createInitRequest(context));
    }
}
