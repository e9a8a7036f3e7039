/*
 * show3 forwards the context and message to the inherited ToastUtils.show unchanged.
 */
package com.valrovan.official.util2;

import android.content.Context;

import com.valrovan.official.util.ToastUtils;

/**
 * Toast提示工具（同 ToastUtils）
 */
public class ToastUtil extends ToastUtils {

	public static void show3(Context context, String msg) {
		show(context, msg);
	}
}
