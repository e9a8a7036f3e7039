/*
 * Shows a centred dialog with no title and a transparent window background; its content is the
 * layout named lnsdk_progress_layout, which ResourceHelper looks up by name.
 */
package com.valrovan.sdk.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.valrovan.sdk.util.ResourceHelper;

public class LoadingDialog extends Dialog {
	
	public LoadingDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Android requires window features to be requested before setContentView, which initLayout
		// calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);
		initLayout();
	}
	
	public void initLayout() {
		ResourceHelper resourceHelper = ResourceHelper.getInstance(getContext());
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(resourceHelper.getLayoutId("lnsdk_progress_layout"), null);
		setContentView(view);
		// The back key dismisses the dialog, but a touch outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
	
}
