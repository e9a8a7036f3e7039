/*
 * Process-wide singleton that POSTs a signed request to each host of the host table in order and
 * returns the first successful body. Non-2xx replies and IO errors move on to the next host, and
 * it throws only after every host has failed.
 */
package com.valrovan.sdk.oknet;

import android.util.Pair;

import com.valrovan.sdk.base.SdkSettings;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.error.ApiException;
import com.valrovan.sdk.error.NetworkException;
import com.valrovan.sdk.util.Logger;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * POST 请求，按 SdkSettings.HostTable 的顺序依次尝试各个域名
 */
public class OkHttpUtil {
	private static final String TAG = OkHttpUtil.class.getSimpleName();

	private static OkHttpUtil instance;
	private final OkHttpClient client = new OkHttpClient();

	private OkHttpUtil() {
	}

	public static synchronized OkHttpUtil getInstance() {
		if (instance == null) {
			instance = new OkHttpUtil();
		}
		return instance;
	}

	/**
	 * 所有域名都访问失败时抛出 ApiException(-103)
	 */
	public String doPost(BaseRequest request) throws ApiException, NetworkException {
		String content = request.getHttpPostContent();
		String url = null;
		// Seeded so that an empty host table still throws, with a non-null cause and a null url.
		IOException lastError = new IOException("no host");
		for (String host : SdkSettings.HostTable.getHostUrls()) {
			Pair<Integer, String> info = SdkSettings.HostTable.getHostInfo(host);
			url = host + request.getApiUrl();
			Logger.debug(TAG, "post " + url + ": " + content);
			try (Response response = com.valrovan.official.oknet.OkHttpUtil.execute(client, url, content, info)) {
				if (response.isSuccessful()) {
					return response.body().string();
				}
				lastError = new IOException("HTTP " + response.code());
			} catch (IOException e) {
				lastError = e;
			}
		}
		// The exception carries the last url tried and the last host's error; errors from earlier
		// hosts are dropped.
		throw new ApiException(-103, "连接服务器失败", url, lastError);
	}
}
