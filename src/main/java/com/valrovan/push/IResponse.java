package com.valrovan.push;

import com.valrovan.push.exception.ValroVanPushException;

/**
 * Callback of one request: onStart when it begins, then either onComplete with the parsed
 * response or onError with the failure's code.
 */
public interface IResponse<T> {

	void onStart();

	void onComplete(T t);

	void onError(ValroVanPushException e);
}
