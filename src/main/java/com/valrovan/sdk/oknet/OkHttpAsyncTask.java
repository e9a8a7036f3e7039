/*
 * Runs one server request in the background and hands the outcome to a Callback2 listener. onStart
 * fires before the request; the reply is posted through OkHttpUtil and trimmed, then parsed once
 * as BaseResponse to check ret and msg, and again into the caller's response class. On the UI
 * thread the listener gets onComplete with the parsed object, or onError with the stored
 * exception, unless a transport ApiException opens a retry dialog. The static httpTaskStack tracks
 * live tasks so stopAllHttpTask can cancel them all.
 */
package com.valrovan.sdk.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.base.ProgressAsyncTask;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.error.ApiException;
import com.valrovan.sdk.error.NetworkException;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.util.JsonParser;
import com.valrovan.sdk.util.Logger;
import com.valrovan.sdk.util.StringUtils2;

import java.util.HashSet;
import java.util.Set;

public class OkHttpAsyncTask<Result extends BaseResponse> extends ProgressAsyncTask<BaseRequest, Void, Result> {
	private static final String TAG=OkHttpAsyncTask.class.getSimpleName();
    Callback2<Result> mResponseListener;
    SdkException mValroVanException=new SdkException(-99, "未知异常");
	/**
	 * Class the reply is finally parsed into; it must match Result, because the cast at the second
	 * parse is unchecked.
	 */
	Class<?> rspClazz;
	public OkHttpAsyncTask(Callback2<Result> listener, Class clazz, Context context) {
		super(context);
		rspClazz=clazz;
		mResponseListener=listener;
	}
    boolean isShowNetworkError=true;

	BaseRequest mRequest;
    /**
     * Drops anything after the last closing brace, so a reply of {"ret":0} plus a trailing newline
     * becomes {"ret":0}. With no brace, lastIndexOf gives -1 and the result is empty; only an
     * exception such as a null reply reaches the catch, which wraps it with code -101, the URL and
     * the raw reply.
     */
    protected String doHttpPost(BaseRequest request) throws ApiException, NetworkException {
        OkHttpUtil okHttpUtil=OkHttpUtil.getInstance();
        String rsp = okHttpUtil.doPost(request);
        String result;
        try{
        	result= rsp.substring(0, rsp.lastIndexOf("}") + 1);
		}catch (Exception e){
			throw new NetworkException(-101, "解析服务器返回结果异常", request.getApiUrl()+", "+rsp, e);
		}
        Logger.debug(TAG, result);
        return result;
    }
    /**
     * Passing false for isShowNetworkError makes transport failures go straight to onError instead
     * of the retry dialog.
     */
    public OkHttpAsyncTask(Callback2<Result> listener, Class clazz, Context context, boolean isShowNetworkError) {
        super(context);
        this.isShowNetworkError = isShowNetworkError;
        rspClazz=clazz;
        mResponseListener=listener;
    }

	@Override
	protected void onCancelled() {
		super.onCancelled();
		httpTaskStack.remove(this);
		// Records a cancellation error with code -102 after the task leaves the tracking set.
		mValroVanException = new ApiException(-102, "取消操作");
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Registered before onStart so stopAllHttpTask can reach the task before its background
        // work starts.
        httpTaskStack.add(this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... params) {
        super.doInBackground(params);
        Result rsp=null;
		BaseRequest request = params[0];
		mRequest = request;
		try {
			String result = doHttpPost(request);
			BaseResponse res=JsonParser.getInstance().fromJson(BaseResponse.class, result);
			// Success needs both ret 0 and a non-empty msg: ret 1001 with msg "expired" gives
			// ApiException(1001, "expired"), while any empty msg gives the -99 format error.
			if (res.ret != 0 || StringUtils2.isEmpty(res.msg)) {
				if (!StringUtils2.isEmpty(res.msg)) {
					mValroVanException = new ApiException(res.ret, res.msg);
					isNetWorkError = false;
				} else {
					mValroVanException = new NetworkException(-99, "服务器返回数据格式错误");
					isNetWorkError = false;
				}
			}else{
				rsp=(Result)JsonParser.getInstance().fromJson(rspClazz, result);
				isNetWorkError = false;
				// A task cancelled after parsing returns null, so the parsed reply is dropped.
				return isCancelled() ? null:rsp;
			}
		} catch (ApiException valroVanException) {
            valroVanException.printStackTrace();
			mValroVanException = valroVanException;
			// Only this path sets isNetWorkError, which is what lets the retry dialog open.
			isNetWorkError = true;
        } catch (NetworkException valroVanException) {
            mValroVanException = valroVanException;
            isNetWorkError = false;
		} catch (Exception e) {
			e.printStackTrace();
			mValroVanException = new ApiException(-99, "访问服务器时出现未知异常", request.getApiUrl(), e);
			isNetWorkError = false;
		}

        return rsp;
    }
	private boolean isNetWorkError = false;
	

    @Override
    protected void onPostExecute(Result rsp) {
        super.onPostExecute(rsp);
        httpTaskStack.remove(this);
        if (rsp != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(rsp);
            }
        } else if (rsp==null && isShowNetworkError && isNetWorkError) {
            new AlertDialog.Builder(mContext).setTitle("网络连接失败").setMessage("网络请求异常，请检查您的网络\n1.更换一下您的WIFI\n2.使用手机4G网络").setPositiveButton("重试", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The retry is a fresh task built with the three-argument constructor, so its
                    // dialog is enabled again; it reuses the listener, class and saved request.
                    new OkHttpAsyncTask<Result>(mResponseListener,rspClazz,mContext).execute(mRequest);
                }
            }).setNegativeButton("取消", new NetworkErrorCancelListener(this)).show();
        } else {
            if (mResponseListener != null) {
                mResponseListener.onError(mValroVanException);
            }
        }

    }

    public static int retryTimesLimit = 2;
    public static Set<OkHttpAsyncTask<?>> httpTaskStack=new HashSet<OkHttpAsyncTask<?>>();
    /**
     * cancel(false) does not interrupt a running post; the isCancelled check in doInBackground
     * drops its result, and the set is cleared afterwards.
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask<?> task : httpTaskStack) {
            task.cancel(false);
        }
        httpTaskStack.clear();
    }

}
