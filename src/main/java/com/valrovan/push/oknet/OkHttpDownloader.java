/*
 * Downloads one URL with OkHttp and hands the whole body, as bytes, to an ImgDownloaderListener.
 * The constructor builds a client of its own. download enqueues the call and keeps it, so pause
 * can cancel it. Both listener methods run on the OkHttp dispatcher thread, not the caller's.
 */
package com.valrovan.push.oknet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class OkHttpDownloader {
    private OkHttpClient client;
    private Call call;
    private String url;
    private static final String TAG = "OkHttpImgDownloader";
    ImgDownloaderListener listener;

    public interface ImgDownloaderListener{
        void onComplete(byte[] bytes);
        void onError(String errormsg);
    }

    public OkHttpDownloader(String url, ImgDownloaderListener listener){
        this.url = url;
        this.listener = listener;
        client = getClient();
    }

    public OkHttpClient getClient(){
        // The interceptor passes each request on unchanged, so the client behaves like a plain
        // one.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
        return new OkHttpClient.Builder().addNetworkInterceptor(interceptor).build();
    }

    public void download(){
        Request request = new Request.Builder().url(url).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is not passed on, so a cancel from pause also ends here with the
                // same message.
                listener.onError("Get image failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // bytes() reads the whole body into memory and closes it, so large files are
                    // held entirely in RAM.
                    listener.onComplete(response.body().bytes());
                } else {
                    // Closing the unsuccessful response releases its connection, because its body
                    // is never read.
                    response.close();
                    listener.onError("Get image failed");
                }
            }
        });
    }

    public void pause(){
        if(call != null){
            call.cancel();
        }
    }
}
