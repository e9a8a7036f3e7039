package com.valrovan.official.rx;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.exception.ValroVanException;

/**
 * 旧版接口回调，错误以 ValroVanException 交付
 */
public interface IResponse<T> extends ApiCallback<T> {

    void onError(ValroVanException e);

    /**
     * Errors raised by the request task arrive as BaseException; they are handed on as a
     * ValroVanException with the same code and message.
     */
    @Override
    default void onError(BaseException e) {
        onError(e instanceof ValroVanException ? (ValroVanException) e
                : new ValroVanException(e.getErrorCode(), e.getMessage()));
    }
}
