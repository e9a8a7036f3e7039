/*
 * Adds nothing to ProgressAsyncTask; its only constructor passes the context straight to the
 * superclass.
 */
package com.valrovan.sdk.common;

import android.content.Context;

import com.valrovan.sdk.base.ProgressAsyncTask;

/**
 * 旧接口，同 ProgressAsyncTask
 */
public class BaseAsyncTask<Params, Progress, Result> extends ProgressAsyncTask<Params, Progress, Result> {

	public BaseAsyncTask(Context context) {
		super(context);
	}
}
