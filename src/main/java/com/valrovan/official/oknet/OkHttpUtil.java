/*
 * Posts a request's form content to the server and returns the reply body as text. The public
 * doPost builds the body once, joins each host with the request's API path, and hands that url
 * with the host's config to the private doPost. The private doPost turns a non-success status or
 * an I/O error into a ServerException, so the loop can move on to the next host. execute applies
 * the config's timeout and optional Host header on a client derived from the one shared client.
 */
package com.valrovan.official.oknet;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common2.SdkConfig;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.error.ServerException;
import com.valrovan.official.open.Code;
import com.valrovan.official.util2.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 向服务器 POST 请求：按 SdkConfig.ServerHosts 的顺序逐个尝试，前一个失败时换下一个
 */
public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static OkHttpUtil sInstance;
    /**
     * One client shared by every post; execute derives per-call clients from it.
     */
    private final OkHttpClient client = new OkHttpClient();

    private OkHttpUtil() {
    }

    /**
     * The context may be null (OkHttpAsyncTask passes none from its 3-argument constructor); it
     * is not needed to post.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (sInstance == null) {
            sInstance = new OkHttpUtil();
        }
        return sInstance;
    }

    /**
     * @return 服务器返回的文本
     * @throws ServerException 所有地址都访问失败（最后一个地址的错误），或请求无法生成
     */
    public String doPost(BaseRequest request) throws ServerException {
        // Built once before the loop, so every host receives the identical body.
        String content = request.getHttpPostContent();
        // With no hosts the loop never runs and this preset error is thrown.
        ServerException failure = new ServerException(Code.SERVER_ERROR, "连接服务器失败");
        for (String host : SdkConfig.ServerHosts.getHostUrls()) {
            try {
                // Returns at the first host that answers with a success status, and later hosts
                // are not contacted. For example, with hosts A and B, a timeout at A becomes a
                // ServerException that is kept, then B is tried; if B answers 200, its body is
                // returned.
                return doPost(host + request.getApiUrl(), content, SdkConfig.ServerHosts.getHostConfig(host));
            } catch (ServerException e) {
                // Only ServerException is caught; any other exception from a host attempt leaves
                // the loop at once.
                failure = e;
            }
        }
        throw failure;
    }

    private String doPost(String url, String content, Pair<Integer, String> config) throws ServerException {
        Logger.log(TAG, "post: " + url);
        // try-with-resources closes the response on every path, including after the body is read
        // or a status error is thrown.
        try (Response response = execute(client, url, content, config)) {
            // isSuccessful holds for codes 200 to 299; a 503, for example, throws here with the
            // code in the message, and the caller moves to the next host.
            if (!response.isSuccessful()) {
                throw new ServerException(Code.SERVER_ERROR, "服务器非正常响应，状态码：" + response.code());
            }
            // string reads the whole body into memory; it must happen before the response closes
            // at the end of the try.
            return response.body().string();
        } catch (IOException e) {
            // Connection, timeout and read failures all map to the same code and keep the
            // IOException as the cause.
            throw new ServerException(Code.SERVER_ERROR, "连接服务器失败", e);
        }
    }

    /**
     * POST 表单内容
     * @param config 超时秒数与 Host 头（为空时不设置）
     */
    public static Response execute(OkHttpClient client, String url, String content, Pair<Integer, String> config) throws IOException {
        // The body goes out as application/x-www-form-urlencoded as given, so content must already
        // be encoded form text.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(FORM, content));
        // A null or empty second leaves the Host header as OkHttp derives it from the url; a
        // non-empty value overrides it.
        if (config.second != null && config.second.length() > 0) {
            builder.header("Host", config.second);
        }
        // newBuilder shares the base client's connection pool and dispatcher while setting this
        // call's timeouts. config.first is used for both connect and read, so 10 allows up to 10 s
        // to connect and up to 10 s per read. A null first throws on unboxing.
        return client.newBuilder()
                .connectTimeout(config.first, TimeUnit.SECONDS)
                .readTimeout(config.first, TimeUnit.SECONDS)
                .build().newCall(builder.build()).execute();
    }
}
