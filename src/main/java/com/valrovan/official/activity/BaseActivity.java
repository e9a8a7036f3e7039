/*
 * Base class for the SDK's full-screen activities. onCreate hides the title and status bar,
 * registers the activity with ActivitysHelper (onDestroy removes it), and prepares the resource
 * lookup and a progress dialog. Subclasses must call super.onCreate before setContentView, because
 * the window feature request has to come before content and the id, layout and string helpers read
 * the lookup created here. It implements both base view contracts, giving presenters progress,
 * error toast and exit handling, plus dial, clipboard and screenshot helpers.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrovan.official.common.ActivitysHelper;
import com.valrovan.official.contract.IBaseView;
import com.valrovan.official.contract2.BaseView;
import com.valrovan.official.util.FileUtils;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.view.ProgressDialogUI;

import java.io.File;
import java.io.FileOutputStream;

public class BaseActivity extends Activity implements IBaseView, BaseView {
	
	/**
	 * Static and reassigned on every onCreate. Each value is a handler on the main looper, so
	 * posts from any thread run on the UI thread.
	 */
	public static Handler mainHandler = null;

	private ResourcesUtil mResUtil;
	
	private ProgressDialogUI mProgressDialogUI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mainHandler = new Handler(Looper.getMainLooper());
		
		ActivitysHelper.getInstance().addActivity(this);
		mResUtil = ResourcesUtil.getInstance(this);
		
		mProgressDialogUI = new ProgressDialogUI(this);
		// Cancelling the dialog is routed to ProgressCancelListener along with this activity.
		mProgressDialogUI.setOnCancelListener(new ProgressCancelListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivitysHelper.getInstance().removeActivity(this);
	}
	
	public Context getContext() {
		return this;
	}
	
	@Override
	public void showProgressDialog() {
		mProgressDialogUI.show();
	}

	@Override
	public void hideProgressDialog() {
		// The guard makes a hide without an earlier show, or a repeated hide, do nothing.
		if (mProgressDialogUI != null && mProgressDialogUI.isShowing()) {
			mProgressDialogUI.dismiss();
		}
	}

	@Override
	public void showError(String msg) {
		ToastUtils.show(this, msg);
	}

	@Override
	public void exit() {
		finish();
	}
	
	protected int id(String name) {
		return mResUtil.getId(name);
	}
	
	protected String string(String name) {
		// Two-step lookup: the name is resolved to a resource id, which getString turns into text.
		return getString(mResUtil.getString(name));
	}
	
	protected int layout(String name) {
		return mResUtil.getLayout(name);
	}
	
	protected int style(String name) {
		return mResUtil.getStyle(name);
	}
	
	protected int anim(String name) {
		return mResUtil.getAnim(name);
	}
	
	/**
	 * make phone call
	 */
	protected void systemCall(String phoneNo) {
		// ACTION_DIAL only opens the dialer with the number filled in; it never places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, 
				Uri.parse("tel:" + phoneNo));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * copy content to clipboard
	 */
	protected void systemCopy(String content) {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		clip.setText(content);
	}
	
	/**
	 * 系统截屏
	 * @param targetFile
	 * @param targetView
	 * @return 截图是否已保存
	 */
	protected static boolean systemScreenshot(File targetFile, View targetView) {
        FileUtils.makeDirs(targetFile.getAbsolutePath());
        
        targetView.setDrawingCacheEnabled(true);
        targetView.buildDrawingCache();
        Bitmap bmp = targetView.getDrawingCache();
        // getDrawingCache can return null. In that case nothing is written and false is returned,
        // the same as when writing throws.
        if (null != bmp) {
            try {
                FileOutputStream out = new FileOutputStream(targetFile);
                // PNG is lossless, so the quality value 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
