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

import com.valrovan.official.contract2.BaseView;
import com.valrovan.official.core.ActivityStack;
import com.valrovan.official.ui.LoadingDialog;
import com.valrovan.official.util2.LogUtil;
import com.valrovan.official.util2.ResourceHelper;
import com.valrovan.official.util2.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

public class BaseActivity extends Activity implements BaseView {

    private LoadingDialog mProgressDialogUI;
    private ResourceHelper mResUtil;

    public static Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseActivity.mainHandler = new Handler(Looper.getMainLooper());
        ActivityStack.getInstance().add(this);

        mResUtil = ResourceHelper.getInstance(this);

        mProgressDialogUI = new LoadingDialog(this);
        mProgressDialogUI.setOnCancelListener(new ProgressCancelListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    public Context getContext() {
        return this;
    }


    public void showProgressDialog() {
        mProgressDialogUI.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialogUI != null && mProgressDialogUI.isShowing()) {
            mProgressDialogUI.dismiss();
        }
    }

    public void showError(String msg) {
        ToastUtil.show3(this, msg);
    }

    public void exit() {

        finish();
    }

    protected int id(String name) {
        return mResUtil.getIdId(name);
    }

    protected String string(String name) {
        return getString(mResUtil.getStringId(name));
    }

    protected int layout(String name) {
        return mResUtil.getLayoutId(name);
    }

    protected int style(String name) {
        return mResUtil.getStyleId(name);
    }

    protected int anim(String name) {
        return mResUtil.getAnimId(name);
    }

    /**
     * 系统拨号功能
     */
    protected void systemCall(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 系统复制功能
     */
    protected void systemCopy(String str) {
        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(str);
    }

    /**
     * 系统截屏功能，指定保存位置
     */
    protected static void systemScreenshot(File path, View v) {
        LogUtil.debug(path.getAbsolutePath());

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap map = v.getDrawingCache();

        if (map != null) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(path);
                map.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }
}
