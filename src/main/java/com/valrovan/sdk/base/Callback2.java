/*
 * Callback for an async operation: start, result on completion, or error.
 */
package com.valrovan.sdk.base;

import com.valrovan.sdk.error.SdkException;

public interface Callback2<Data>{
	void onStart();
	void onComplete(Data data);
	void onError(SdkException e);
}
