/*
 * Shows a dialog over Api.curActivity with the account name and password it is given, offering to
 * skip or to bind a phone. Skip saves a screenshot of the dialog to external storage and then
 * dismisses it. Submit opens BindActivity and dismisses. Api.curActivity supplies the context,
 * style, layout and ids, so it must be set before showBindNoticeDialog is called.
 */
package com.valrovan.official.activity;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.official.open.Api;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.ToastUtils;

import java.io.File;

public class BindNoticeDialog {
	public static final String EXTRA_UNAME = "username";
	public static final String EXTRA_PSW = "psw";
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_TOKEN = "token";
	
	private Dialog mDialog;
	private String mUname;
	private String mPsw;
	private String mUid;
	private String mToken;
	
	private TextView mAccountTxt;
	private TextView mPasswordTxt;
	private Button mSkipBtn;
	private Button mSubmitBtn;
	
	private BindNoticeEvent eventListener = new BindNoticeEvent();
	
	/**
	 * Each call builds a new Dialog and overwrites the stored values and view fields.
	 */
	public void showBindNoticeDialog(String uname, String psw, String uid, String token) {
		mDialog = new Dialog(Api.curActivity, ResourcesUtil.getInstance(Api.curActivity).getStyle("ln4_dialog_style"));
		mDialog.setContentView(ResourcesUtil.getInstance(Api.curActivity).getLayout("ln4_bind_notice"));
		mDialog.getWindow().setWindowAnimations(0);
		
		mUname = uname;
		mPsw = psw;
		mUid = uid;
		mToken = token;
		
		setupViews();
		
		mDialog.show();
	}
	
	private void setupViews() {
		mAccountTxt = (TextView) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId("ln4_bind_notice_account_txt"));
		mPasswordTxt = (TextView) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId("ln4_bind_notice_password_txt"));
		mSkipBtn = (Button) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId("ln4_bind_notice_skip_btn"));
		mSubmitBtn = (Button) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId("ln4_bind_notice_submit_btn"));
		
		mSkipBtn.setOnClickListener(eventListener);
		mSubmitBtn.setOnClickListener(eventListener);
		
		mAccountTxt.setText(mUname);
		mPasswordTxt.setText(mPsw);
	}
	
	private class BindNoticeEvent implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == mSkipBtn.getId()) {
				skip();
			} else if (v.getId() == mSubmitBtn.getId()) {
				submit();
			}
		}
		
		void skip() {
			// The capture runs while the dialog is still showing, before dismiss.
			screenshot();
			mDialog.dismiss();
		}
		
		void submit() {
			BindActivity.startBind(Api.curActivity);
			mDialog.dismiss();
		}
		
		// 截屏 
		void screenshot() {
			String account = mAccountTxt.getText().toString();
			File sysFile = new File(Environment.getExternalStorageDirectory(), "valrovan");
			// For account abc this is valrovan/save/abc.png under external storage; the name comes
			// from the displayed account text.
			File targetFile = new File(sysFile, "save" + File.separator + account + ".png");
			// An existing file is never overwritten, and the toast appears only when
			// systemScreenshot reports success.
			if (!targetFile.exists() && BaseActivity.systemScreenshot(targetFile, mSubmitBtn.getRootView())) {
				ToastUtils.show(Api.curActivity, Api.curActivity.getString(ResourcesUtil.getInstance(Api.curActivity).getString("ln4_screenshot_done")));
			}
		}
		
	}

}
