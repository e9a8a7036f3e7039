/*
 * A ProgressDialogUI under another name; the constructor only forwards the context.
 */
package com.valrovan.official.ui;

import android.content.Context;

import com.valrovan.official.view.ProgressDialogUI;

/**
 * 请求进行中的加载框（同 ProgressDialogUI）
 */
public class LoadingDialog extends ProgressDialogUI {

    public LoadingDialog(Context context) {
        super(context);
    }
}
