/*
 * Plays a short logo video in a dialog as a splash screen and tells an optional listener when it
 * ends. The constructor builds and shows the dialog at once, and ScreenUtil.isScreenChange chooses
 * between the landscape and portrait raw clips. Normal completion dismisses the dialog and
 * notifies the listener. A playback error shows the static logo for 1200 ms, then dismisses and
 * notifies the same way.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.ScreenUtil;

public class SplashView {
    private Activity mActivity;
    Dialog mDialog;
    private int delay;
    OnSplashVideoListener onSplashVideoListener;
    ImageView ivLogo;

    public interface OnSplashVideoListener{
        void onCompletion();
    }

    /**
     * The static helpers do not return the created instance; the dialog stays alive through its
     * own callbacks.
     */
    public static void show(Activity activity){
        new SplashView(activity);
    }

    public static void show(Activity context,OnSplashVideoListener onSplashVideoListener){
        new SplashView(context,onSplashVideoListener);
    }

    public SplashView(Activity activity){
        this.mActivity =activity;
        initUI();
    }

    /**
     * The listener is assigned after initUI has shown the dialog. It is read only inside the
     * playback callbacks, not during initUI.
     */
    public SplashView(Activity activity,OnSplashVideoListener onSplashVideoListener){
        this.mActivity =activity;
        initUI();
        this.onSplashVideoListener=onSplashVideoListener;
    }

    public void initUI(){
        mDialog = new Dialog(mActivity,MResource.getIdByName(mActivity,"style", "custom_dialog"));
        mDialog.getWindow().getAttributes().windowAnimations =MResource.getIdByName(mActivity,"style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(MResource.getIdByName(mActivity,"layout", "dialog_video"));
        ivLogo=(ImageView)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "iv_logo"));
        CustomVideoView videoview=(CustomVideoView)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "videoview"));
        if(ScreenUtil.isScreenChange(mActivity)){
            // Clips are addressed as android.resource URIs built from the package name and the raw
            // resource id.
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity,"raw", "logo_land")));
        }else{
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity,"raw", "logo_port")));
        }
        videoview.start();
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mDialog.dismiss();
                if(onSplashVideoListener!=null){
                    onSplashVideoListener.onCompletion();
                }
            }
        });

        // Returning true marks the error handled, so MediaPlayer does not then call the completion
        // listener; onSplashVideoListener is notified here once the dialog closes.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ivLogo.setVisibility(View.VISIBLE);
                // Handler() binds to the current thread's Looper; the static logo stays visible
                // for 1200 ms before the dialog closes.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        ivLogo.setVisibility(View.GONE);
                        mDialog.dismiss();
                        if(onSplashVideoListener!=null){
                            onSplashVideoListener.onCompletion();
                        }
                    }
                }, 1200);
                LogUtil.d("videoview onError ========");
                return true;
            }
        });
        mDialog.show();
    }

}
