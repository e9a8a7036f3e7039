/*
 * A cancelable, untitled, centered dialog with a transparent window background that shows the
 * layout found by name lookup; back press cancels it, but touches outside do not.
 */
package com.valrovan.official.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.valrovan.official.util.ResourcesUtil;

public class ProgressDialogUI extends Dialog{

    public ProgressDialogUI(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, which initProgress calls, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        initProgress();
    }



    public void initProgress() {
        View view = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getInstance(getContext()).getLayout("ln_progress_layout"),null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
