/*
 * Builds OkHttp requests, queues them on a shared client and posts each result to the main looper
 * before calling the EyouCallBack. Success means a 2xx status; a transport failure or any other
 * status goes to onError. The id argument is always 0.
 */
package com.zalbezo.gp.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST and GET on OkHttp. Callbacks run on the main thread, since callers toast and close
 * dialogs in them; an HTTP status other than 2xx counts as an error.
 */
public class EyouHttpUtil {

    /**
     * One client for all requests, so its connection pool and its 15-second connect and read
     * timeouts are shared.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void post(String url, Map<String, String> params, EyouCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out of the form, so a missing parameter is absent rather than
            // sent.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        LogUtil.d("post " + url);
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    public static void get(String url, EyouCallBack callBack) {
        LogUtil.d("get " + url);
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    private static void enqueue(Request request, final EyouCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                onMain(new Runnable() {
                    public void run() {
                        callBack.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here on OkHttp's thread, before close releases the connection;
                // a missing body becomes an empty string.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                onMain(new Runnable() {
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callBack.onResponse(body, 0);
                        } else {
                            // A non-2xx reply keeps its body in the exception text, for example
                            // "HTTP 500 ...", so onError callers can log it.
                            callBack.onError(call, new IOException("HTTP " + code + " " + body), 0);
                        }
                    }
                });
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // A new Handler for each call is enough, since it only posts to the main looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
