package com.zalbezo.gp.utils;

import okhttp3.Call;

/**
 * Answer of an EyouHttpUtil request, delivered on the main thread.
 */
public abstract class EyouCallBack {

    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
