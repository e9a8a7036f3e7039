/*
 * Shows a full-screen prompt that downloads a patch and installs the APK built from it, driving
 * UpdateManager and PatchInstaller. showDiffUpdateDialog packs the MD5, patch URL, remark and
 * force flag into Intent extras, and onCreate reads them back. The update button toggles between
 * starting and pausing the download. Listener callbacks become Messages handled by mHandler, which
 * updates progress, reports failure and runs the installer after the merge. When the force flag is
 * set, neither Back nor the exit button closes the screen.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.patch.PatchInstaller;
import com.valrovan.sdk.update.UpdateManager;
import com.valrovan.sdk.util.Logger;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.util.StringUtils2;

public class DiffUpdateDialogActivity extends Activity {
    static final String TAG = DiffUpdateDialogActivity.class.getSimpleName();

    /**
     * Intent extra keys shared by showDiffUpdateDialog and onCreate.
     */
    private static final String NEW_APK_MD5 = "new_apk_md5";
    private static final String PATCH_URL = "patch_url";
    private static final String REMARK = "remark";
    private static final String FORCE_UPDATE = "force_update";

    /**
     * Event codes carried in Message.arg1, not in what; arg2 holds the progress value and obj
     * holds the error text or the APK path.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_FAIL = 2;
    private static final int MSG_DOWNLOAD_SUCC = 3;
    private static final int MSG_MERGE_SUCC = 4;

    private TextView mTitleTxt;
    private TextView mContentTxt;
    private Button mExitBtn;
    Button mUpdateBtn;
    ProgressBar mProgressBar;

    boolean mForceUpdate;

    public static void showDiffUpdateDialog(Context context, String newApkMd5, String patchUrl,
                                            String remark, boolean forceUpdate) {
        Intent intent = new Intent(context, DiffUpdateDialogActivity.class);
        intent.putExtra(NEW_APK_MD5, newApkMd5);
        intent.putExtra(PATCH_URL, patchUrl);
        intent.putExtra(REMARK, remark);
        intent.putExtra(FORCE_UPDATE, forceUpdate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceHelper.getInstance(this)
                .getLayout("lnfusion_diffupdate_layout"));

        mTitleTxt = (TextView) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_fusion_diffupdate_title_txt"));
        mContentTxt = (TextView) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_fusion_diffupdate_content_txt"));
        mExitBtn = (Button) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_fusion_diffupdate_exit_btn"));
        mUpdateBtn = (Button) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_fusion_diffupdate_ok_btn"));
        mProgressBar = (ProgressBar) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_fusion_diffupdate_progressbar"));

        final String newApkMd5 = getIntent().getStringExtra(NEW_APK_MD5);
        final String patchUrl = getIntent().getStringExtra(PATCH_URL);
        String remark = getIntent().getStringExtra(REMARK);
        // Defaults to false when the extra is missing, so the dialog can be dismissed unless the
        // caller asked for a forced update.
        mForceUpdate = getIntent().getBooleanExtra(FORCE_UPDATE, false);

        // The content and progress bar start hidden; the content is shown only for a non-empty
        // remark, and the bar only after the first press of the update button.
        mContentTxt.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        String title = "更新通知";
        mTitleTxt.setText(title);
        if (!StringUtils2.isEmpty(remark)) {
            // The remark is rendered as HTML, and LinkMovementMethod makes its links clickable.
            mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mContentTxt.setVisibility(View.VISIBLE);
            mContentTxt.setText(Html.fromHtml(remark));
        }
        if (!StringUtils2.isEmpty(title)) {
            mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mTitleTxt.setText(Html.fromHtml(title));
        }

        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download is stopped on every exit press, but the activity finishes only for
                // an optional update.
                UpdateManager.getInstance().stopDownload();
                if (!mForceUpdate) {
                    DiffUpdateDialogActivity.this.finish();
                }
            }
        });
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is shown on every press, including a press that pauses, so it stays
                // visible after pausing.
                DiffUpdateDialogActivity.this.mProgressBar.setVisibility(View.VISIBLE);

                // A press while downloading pauses the download and restores the start label;
                // otherwise the label switches to the pause text and a download starts.
                if (UpdateManager.getInstance().isDownloading()) {
                    hideUpdateProgress();
                } else {
                    mUpdateBtn.setText("暂停更新");
                    // Callbacks may arrive on another thread, so each one only posts a Message and
                    // leaves all view changes to mHandler.
                    UpdateManager.getInstance().startDownload(DiffUpdateDialogActivity.this, patchUrl,
                            newApkMd5, new UpdateManager.UpdateListener() {
                                @Override
                                public void onProgress(int progress) {
                                    Logger.d(TAG, "progress = " + progress);

                                    Message msg = new Message();
                                    msg.arg1 = MSG_UPDATE_PROGRESS;
                                    // Example: a callback with progress 42 sends arg1 =
                                    // MSG_UPDATE_PROGRESS and arg2 = 42, and the handler calls
                                    // setProgress(42).
                                    msg.arg2 = progress;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onFailure(String error) {
                                    Message msg = new Message();
                                    msg.arg1 = MSG_DOWNLOAD_FAIL;
                                    msg.obj = error;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onDownloadSuccess() {
                                    Message msg = new Message();
                                    msg.arg1 = MSG_DOWNLOAD_SUCC;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onMergeSuccess(String newApkPath) {
                                    Message msg = new Message();
                                    msg.arg1 = MSG_MERGE_SUCC;
                                    msg.obj = newApkPath;
                                    mHandler.sendMessage(msg);
                                }
                            });
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a forced update, so the user can leave only by updating.
        if (!mForceUpdate) {
            super.onBackPressed();
        }
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and can
     * touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case MSG_UPDATE_PROGRESS:
                    int progress = msg.arg2;
                    if (mProgressBar != null) mProgressBar.setProgress(progress);
                    break;
                case MSG_DOWNLOAD_FAIL:
                    // On failure the download is paused and the start label restored, so another
                    // press resumes or restarts it; then the error text is shown.
                    hideUpdateProgress();
                    Toast.makeText(DiffUpdateDialogActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DOWNLOAD_SUCC:
                    mUpdateBtn.setText("准备安装中..");
                    // The listener is replaced, so from now on presses only show a wait message
                    // and can no longer pause.
                    mUpdateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(DiffUpdateDialogActivity.this, "准备安装中，请稍候",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case MSG_MERGE_SUCC:
                    final String newApkPath = (String) msg.obj;
                    // The installer opens as soon as the merge finishes, and the button is then
                    // rebound so the user can open it again with the same path.
                    PatchInstaller.install(DiffUpdateDialogActivity.this, newApkPath);
                    mUpdateBtn.setText("开始安装");
                    mUpdateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PatchInstaller.install(DiffUpdateDialogActivity.this, newApkPath);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Pauses rather than stops the download, so a later start can continue; the progress bar is
     * left as it is.
     */
    final void hideUpdateProgress() {
        UpdateManager.getInstance().pauseDownload();
        mUpdateBtn.setText("更新游戏");
    }
}
