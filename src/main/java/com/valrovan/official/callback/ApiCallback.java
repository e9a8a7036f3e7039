/*
 * Generic callback whose type parameter T is the type of the value passed to onComplete.
 */
package com.valrovan.official.callback;

import com.valrovan.official.error.BaseException;

/**
 * 异步接口回调：开始、完成（带结果）、出错
 */
public interface ApiCallback<T> {

    void onStart();

    void onComplete(T t);

    void onError(BaseException e);
}
