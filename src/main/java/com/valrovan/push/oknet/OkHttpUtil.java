/*
 * A single shared instance posts a BaseRequest as a form-encoded body and returns the response
 * text. The public doPost retries the private one up to retryTimeLimit times. After each
 * HttpAccessException it pauses for one second, and when every attempt fails it rethrows the last
 * exception. The base URL is the system property valrovan.server, falling back to
 * Constant.Api.HOST, with the request's API path appended.
 */
package com.valrovan.push.oknet;

import com.valrovan.push.Constant;
import com.valrovan.push.dto.BaseRequest;
import com.valrovan.push.exception.HttpAccessException;
import com.valrovan.push.exception.ParseJsonException;
import com.valrovan.push.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();
    public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * With 3, a request failing every time makes three attempts and waits 1 s after each,
     * including the last, before throwing.
     */
    private int retryTimeLimit = 3;  //访问服务器失败，重试的次数

    private static OkHttpUtil sInstance;
    private OkHttpClient client;

    private OkHttpUtil() {
        client = new OkHttpClient();
    }

    /**
     * Synchronized so concurrent first callers still create exactly one instance.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtil();
        }
        return sInstance;
    }

    /**
     * http post访问
     *
     * @param request 请求
     * @return String的网络返回数据
     * @throws HttpAccessException
     * @throws ParseJsonException
     */
    public String doPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
        // This placeholder is thrown only if the loop never runs, that is, when retryTimeLimit is
        // 0 or less.
        HttpAccessException httpException = new HttpAccessException(-99, "访问服务器时出现未知异常");
        for (int i = 0; i < retryTimeLimit; i++) {
            try {
                // ParseJsonException is not caught here, so it leaves the loop at once and is
                // never retried.
                return doPost(request , System.getProperty("valrovan.server", Constant.Api.HOST));
            } catch (HttpAccessException e) {
                httpException = e;
                e.printStackTrace();
                try {
                    // An interrupt only cuts this pause short; the loop still goes on to the next
                    // attempt.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        throw httpException;
    }

    /**
     * http post访问
     *
     * @param request 请求
     * @param url     任意url
     * @return String的网络返回数据
     * @throws HttpAccessException
     * @throws ParseJsonException
     */
    private String doPost(BaseRequest request, String url) throws HttpAccessException, ParseJsonException {
        // 上传数据
        String postBodyString = request.getHttpPostContent();
        LogUtil.i(TAG, "post: " + postBodyString + ", " + url + request.getApiUrl());
        RequestBody body = RequestBody.create(FORM, postBodyString);
        Request httpRequest = new Request.Builder()
                .url(url + request.getApiUrl())
                .post(body)
                .build();
        boolean isHttpOk = false;
        // The client is derived from the shared one for each call, adding a 30 s read timeout and
        // a 60 s connect timeout to every attempt.
        OkHttpClient httpClient = client.newBuilder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build();
        try {
            Response response = httpClient.newCall(httpRequest).execute();
            // This flag splits IOExceptions: before execute returns, the connection failed; after
            // it, the failure came while reading the body.
            isHttpOk = true;
            //非 2xx 响应抛出异常
            if (response.isSuccessful()) {
                // string() reads the whole body and closes the response.
                String responseText = response.body().string();
                LogUtil.i(TAG, "response str:" + responseText);
                return responseText;
            } else {
                response.close();
                // A non-2xx status such as 500 throws -103 with that code, which the public doPost
                // catches and retries.
                throw new HttpAccessException(-103, "服务器非正常响应，状态码：" + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            String msg;
            if (!isHttpOk) {
                msg = "连接服务器失败";
                throw new HttpAccessException(-103, msg, url + request.getApiUrl(), e);
            } else {
                msg = "连接服务器失败，未知异常";
                throw new HttpAccessException(-103, msg, url + request.getApiUrl(), e);
            }
        }
    }
}
