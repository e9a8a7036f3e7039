/*
 * Shows a dialog with an account name and password, a skip control and a submit button that leads
 * to BindActivity. show() stores the credentials, inflates the layout and looks up every view by
 * resource name, wires both buttons to one shared listener, then starts a countdown whose length
 * is SdkGlobals.initResult.bind_sec seconds. Skipping and the countdown running out both go
 * through closeNotice, which first tries to screenshot the dialog to external storage, then
 * dismisses it and stops the timer. Submitting opens binding instead and takes no screenshot.
 * show() must run before any listener method, because they use the dialog and views it sets.
 */
package com.valrovan.official.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.open.Api;
import com.valrovan.official.util2.ResourceHelper;
import com.valrovan.official.util2.ToastUtil;

import java.io.File;

public class BindNoticeDialog2 {

    private Dialog dialog;
    private TextView accountText;
    private TextView passwordText;
    private LinearLayout skipButton;
    private Button submitButton;
    /**
     * Package-visible so BindNoticeTimer can write the remaining seconds into it.
     */
    TextView skipTimerText;

    /**
     * Package-visible so the timer's onFinish can reach closeNotice.
     */
    BindNoticeClickListener clickListener = new BindNoticeClickListener();
    private String account;
    private String password;
    private String uid;
    private String token;
    /**
     * Stays null when bind_sec is 0, which is why both close paths check it before cancelling.
     */
    private CountDownTimer countDownTimer;

    public void show(String account, String password, String uid, String token) {
        // Api.curActivity must be non-null here; the dialog is attached to it with a style looked
        // up by name.
        dialog = new Dialog(Api.curActivity,
                ResourceHelper.getInstance(Api.curActivity).getStyleId("ln4_dialog_style"));
        dialog.setContentView(
                ResourceHelper.getInstance(Api.curActivity).getLayoutId("ln4_bind_notice"));
        dialog.getWindow().setWindowAnimations(0);
        this.account = account;
        this.password = password;
        this.uid = uid;
        this.token = token;
        // Runs after setContentView and after the fields are set, since it copies account and
        // password into the text views.
        bindViews();
        dialog.show();

        // Starts only after the dialog is shown, so with bind_sec 0 the dialog appears and is
        // closed at once through closeNotice, screenshot included.
        startCountdown();
    }

    private void bindViews() {

        accountText =
                (TextView) this.dialog.findViewById(ResourceHelper.getInstance(Api.curActivity).getIdId("ln4_bind_notice_account_txt"));
        passwordText =
                (TextView) this.dialog.findViewById(ResourceHelper.getInstance(Api.curActivity).getIdId("ln4_bind_notice_password_txt"));
        skipButton =
                (LinearLayout) this.dialog.findViewById(ResourceHelper.getInstance(Api.curActivity).getIdId("ln4_bind_notice_skip_btn"));
        skipTimerText =
                (TextView) this.dialog.findViewById(ResourceHelper.getInstance(Api.curActivity).getIdId("ln4_bind_notice_skip_timer_txt"));
        submitButton =
                (Button) this.dialog.findViewById(ResourceHelper.getInstance(Api.curActivity).getIdId("ln4_bind_notice_submit_btn"));

        skipButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        accountText.setText(account);
        passwordText.setText(password);
    }

    private void startCountdown() {
        if (SdkGlobals.initResult.bind_sec == 0) {
            clickListener.closeNotice();
        } else {
            // bind_sec 5 gives a 5000 ms countdown that ticks every 500 ms.
            countDownTimer = new BindNoticeTimer(this, SdkGlobals.initResult.bind_sec * 1000, 500);
            countDownTimer.start();
        }
    }

    class BindNoticeClickListener implements View.OnClickListener {
        private BindNoticeClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Matches by view id, so the skip and submit views need different ids.
            if (view.getId() == BindNoticeDialog2.this.skipButton.getId()) {
                closeNotice();
            } else if (view.getId() == BindNoticeDialog2.this.submitButton.getId()) {
                this.openBind();
            }
        }

        void closeNotice() {
            // The screenshot is taken before dismiss, while the dialog's content is still on
            // screen.
            this.saveScreenshot();
            BindNoticeDialog2.this.dialog.dismiss();

            if (BindNoticeDialog2.this.countDownTimer != null) {
                BindNoticeDialog2.this.countDownTimer.cancel();
            }

        }

        void openBind() {
            BindActivity.startBind(Api.curActivity);
            BindNoticeDialog2.this.dialog.dismiss();

            if (BindNoticeDialog2.this.countDownTimer != null) {
                BindNoticeDialog2.this.countDownTimer.cancel();
            }
        }

        void saveScreenshot() {


            // The file name comes from the text shown in accountText, giving <external
            // storage>/valrovan/save/<account>.png.
            String account = BindNoticeDialog2.this.accountText.getText().toString();
            File sd = Environment.getExternalStorageDirectory();
            File folder = new File(sd, "valrovan");
            File file = new File(folder, "save" + File.separator + account + ".png");

            // An existing file is never overwritten, and the toast appears only when
            // systemScreenshot returns true.
            if (!file.exists() && BaseActivity.systemScreenshot(file, BindNoticeDialog2.this.submitButton.getRootView())) {
                ToastUtil.show3(Api.curActivity, Api.curActivity.getString(ResourceHelper.getInstance(Api.curActivity).getStringId("ln4_screenshot_done")));
            }
        }
    }

}
