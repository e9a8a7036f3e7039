/*
 * Runs one BaseRequest as a background task and reports the outcome to an IResponse listener.
 * onPreExecute registers the task in the static httpTaskStack and calls onStart. doInBackground
 * posts through OkHttpUtil and parses the JSON into the class given to the constructor. It returns
 * either that response or null, with the cause kept in mValroVanException. onPostExecute
 * unregisters the task and calls onComplete for a non-null result, otherwise onError.
 */
package com.valrovan.push.oknet;

import android.content.Context;

import com.valrovan.push.IResponse;
import com.valrovan.push.dto.BaseAsyncTask;
import com.valrovan.push.dto.BaseRequest;
import com.valrovan.push.dto.BaseResponse;
import com.valrovan.push.exception.HttpAccessException;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.exception.ParseJsonException;
import com.valrovan.push.util.GsonUtil;
import com.valrovan.push.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, Result> {
    private static final String TAG = OkHttpAsyncTask.class.getSimpleName();
    /**
     * This set is shared by every task: a task is added in onPreExecute and removed in onCancelled
     * or onPostExecute, and stopAllHttpTask cancels every task in it.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<>();
    public static int  retryTimesLimit = 2; //默认只重试 2 次
    private IResponse<Result> mResponseListener;
    /**
     * This default reaches onError when no branch replaced it, for example when a response parses
     * fine but the task was cancelled, so the null from isCancelled is returned.
     */
    private ValroVanPushException mValroVanException = new ValroVanPushException(-99, "未知异常");
    private BaseRequest mRequest;
    /**
     * The class is passed raw to GsonUtil.parse, and the cast to Result is unchecked, so a class
     * that does not match Result fails only where the result is used.
     */
    private Class<?> rspClazz;

    public OkHttpAsyncTask(IResponse<Result> responseListener, Class clazz, Context context) {
        super(context);
        this.rspClazz = clazz;
        this.mResponseListener = responseListener;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        httpTaskStack.add(this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... params) {
        super.doInBackground(params);
        Result rsp = null;
        BaseRequest request = params[0];
        mRequest = request;
        try {
            String responseJson = OkHttpUtil.getInstance().doPost(request);
            rsp = (Result) GsonUtil.getInstance().parse(rspClazz, responseJson);
            // Success needs both ret == 0 and a non-blank msg; ret 5 with msg "x" gives
            // HttpAccessException(5, "x"), and ret 0 with a blank msg gives the format-error
            // ParseJsonException.
            if ( rsp.ret != 0 || StringUtils.isBlank(rsp.msg)) {
                // 指定了错误
                if (!StringUtils.isBlank(rsp.msg)) {
                    mValroVanException = new HttpAccessException(rsp.ret, rsp.msg);
                } else {
                    mValroVanException = new ParseJsonException(-99, "服务器返回数据格式错误");
                }
                return null;
            }
        } catch (HttpAccessException e) {
            e.printStackTrace();
            mValroVanException = e;
        } catch (ParseJsonException e) {
            mValroVanException = e;
        } catch (Exception e) {
            e.printStackTrace();
            mValroVanException = new HttpAccessException(-99, "访问服务器时出现未知异常", request.getApiUrl(), e);
        }
        // Any failure path leaves rsp null or returns early, so a null here always means onError
        // will run with the stored exception.
        return isCancelled() ? null : rsp;

    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(this);
        if (result != null) {
            if (mResponseListener != null)
                mResponseListener.onComplete(result);
        } else {
            if (mResponseListener != null)
                mResponseListener.onError(mValroVanException);
        }
    }
    /**
     * The set is cleared after the loop rather than inside it, because removing from a HashSet
     * during a for-each loop throws ConcurrentModificationException; cancel(false) does not
     * interrupt work already running.
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask task : httpTaskStack) {
            task.cancel(false);
        }
        httpTaskStack.clear();
    }
}
