/*
 * Runs one BaseRequest over HTTP in the background and delivers a parsed response to an
 * ApiCallback. onPreExecute registers the task in httpTaskStack and calls onStart. doInBackground
 * posts the request, checks ret and msg, and either returns the full response or records an
 * exception in mValroVanException. onPostExecute unregisters the task and then calls onComplete,
 * calls onError, or shows a retry/cancel dialog for network failures. The dialog listeners read
 * mResponseListener and mValroVanException directly, so both fields are shared package state.
 */
package com.valrovan.official.oknet;

import android.app.AlertDialog;
import android.content.Context;

import com.valrovan.official.common2.ProgressAsyncTask;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.error.DetailedException;
import com.valrovan.official.error.ServerException;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.open.Code;
import com.valrovan.official.util2.JsonParser;
import com.valrovan.official.util2.Logger;
import com.valrovan.official.util2.StringUtils2;

import java.util.HashSet;
import java.util.Set;

/**
 * 封装http交互请求任务
 */
public class OkHttpAsyncTask<Result extends BaseResponse> extends ProgressAsyncTask<BaseRequest, Void, Result> {

    /**
     * Holds each task from onPreExecute until onPostExecute or onCancelled; despite the name, it
     * is an unordered HashSet.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();
    private static final String TAG = "OkHttpAsyncTask";
    ApiCallback<Result> mResponseListener;
    BaseRequest mRequest;
    /**
     * Default error, reported if onError runs before any failure has been recorded.
     */
    BaseException mValroVanException = new BaseException(Code.UNKNOW_ERROR, "未知异常");
    Class<?> rspClazz;
    boolean isShowNetworkError = false;


    /**
     * True only when a ServerException is caught during the call; every other outcome resets it.
     * Together with isShowNetworkError, it selects the dialog branch.
     */
    private boolean isNetWorkError = false;

    Context mContext;//用于显示网络出错用

    //最大重连次数
    public static int retryTimesLimit = 2;


    /**
     * This constructor leaves mContext null and isShowNetworkError false, so its tasks never take
     * the dialog branch.
     */
    public OkHttpAsyncTask(ApiCallback<Result> responseListener, Class rspClazz, Context ctx) {
        super(ctx);
        this.rspClazz = rspClazz;
        mResponseListener = responseListener;
    }

    /**
     * @param isShownetWorkError 当网络出问题时提示用户信息，防止空白框
     */
    public OkHttpAsyncTask(ApiCallback<Result> responseListener, Class rspClazz, Context mContext, boolean isShownetWorkError) {
        super(mContext);
        this.isShowNetworkError = isShownetWorkError;
        this.rspClazz = rspClazz;
        mResponseListener = responseListener;
        this.mContext = mContext;
    }

    protected String doHttpPost(BaseRequest request)
            throws ServerException, DetailedException {

        String result = OkHttpUtil.getInstance(mContext).doPost(request);
        String json;
        try {
            // Drops anything after the last closing brace, so "{...}\n" becomes "{...}". With no
            // brace, lastIndexOf gives -1 and the result is an empty string; only a null result
            // reaches the catch.
            json = result.substring(0, result.lastIndexOf("}") + 1);
        } catch (Exception e) {
            throw new DetailedException(Code.JSON_DATA_ERR, "解析服务器返回结果异常",
                    request.getApiUrl(), e);
        }
        Logger.log(TAG, json);
        return json;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
        mValroVanException = new ServerException(Code.OPERATE_CANCELLED, "取消操作");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        httpTaskStack.add(this);
        if (mResponseListener != null) mResponseListener.onStart();
    }

    @Override
    protected Result doInBackground(BaseRequest... params) {
        super.doInBackground(params);
        BaseResponse rspObj = null;
        BaseRequest request = params[0];
        mRequest = request;
        try {
            String json = doHttpPost(request);
            BaseResponse rspBase = JsonParser.getInstance().fromJson(BaseResponse.class, json);
            // Success needs ret 0 and a non-blank msg; ret 0 with a blank msg falls through to the
            // -99 format error. The body is parsed twice, first as BaseResponse for the status and
            // then as rspClazz for the caller.
            if (rspBase.ret == 0 && !StringUtils2.isBlank(rspBase.msg)) {
                Result fullrspObj = (Result) JsonParser.getInstance()
                        .fromJson(rspClazz, json);
                isNetWorkError = false;
                // A task cancelled during the request returns null instead of the parsed object.
                return isCancelled() ? null : fullrspObj;
            } else {
                if (!StringUtils2.isBlank(rspBase.msg)) {
                    mValroVanException = new ServerException(rspBase.ret,
                            rspBase.msg);
                    isNetWorkError = false;
                } else {
                    mValroVanException = new ServerException(-99, "服务器返回数据格式错误");
                    isNetWorkError = false;
                }
            }
        } catch (ServerException e) {
            e.printStackTrace();
            mValroVanException = e;
            isNetWorkError = true;
        } catch (DetailedException e) {
            mValroVanException = e;
            isNetWorkError = false;
        } catch (Exception e) {
            e.printStackTrace();
            mValroVanException = new ServerException(Code.UNKNOW_ERROR, "访问服务器时出现未知异常",
                    request.getApiUrl(), e);
            isNetWorkError = false;
        }
        // rspObj is never assigned, so every failure path returns null and the error travels
        // through mValroVanException.
        return (Result) rspObj;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(this);
        // A null result shows the dialog only when both flags are set; any other null result goes
        // to onError.
        if (result != null) {
            if (mResponseListener != null) mResponseListener.onComplete(result);
        } else if (result == null && isShowNetworkError && isNetWorkError) {
            // 网络问题时提示用户
            new AlertDialog.Builder(mContext).setTitle("网络连接失败")
                    .setMessage("网络请求异常，请检查您的网络\n" + "1.更换一下您的WIFI\n" + "2.使用手机4G网络")
                    .setPositiveButton("重试", new NetworkErrorRetryListener(this))
                    .setNegativeButton("取消", new NetworkErrorCancelListener(this)).show();
        } else {
            if (mResponseListener != null)
                mResponseListener.onError(mValroVanException);
        }

    }

    /**
     * 终止所有异步接口请求
     */
    public static void stopAllHttpTask() {
        // cancel(false) lets an in-flight request finish rather than interrupting its thread. The
        // set is cleared after the loop because a for-each over a HashSet must not modify it.
        for (OkHttpAsyncTask<?> okHttpAsyncTask : httpTaskStack) {
            okHttpAsyncTask.cancel(false);
        }
        httpTaskStack.clear();
    }
}
