/*
 * Callback2 whose SdkException errors become a ValroVanFusionException with the same code and
 * message, so implementers handle only the latter.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * 旧接口：以 ValroVanFusionException 报告错误的 Callback2
 */
public interface IResponse<T> extends Callback2<T> {

	void onError(ValroVanFusionException e);

	@Override
	default void onError(SdkException e) {
		onError(new ValroVanFusionException(e.getErrorCode(), e.getMessage()));
	}
}
