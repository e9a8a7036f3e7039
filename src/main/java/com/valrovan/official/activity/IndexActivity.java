/*
 * Shows the entry screen for login, with quick registration, account login, an optional guest
 * login and optional contact entries. onCreate inflates the layout, and initViews shows or hides
 * parts based on SdkGlobals.initResult before the presenter is built with this activity as both
 * context and view. ButtonListener routes each click: registration and account login open their
 * own screen and finish this one. Guest login goes through the presenter, which reports back in
 * showAccount to fire the success callback and close. Back needs two presses within two seconds,
 * and then it reports a cancelled login.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract2.AccountContract;
import com.valrovan.official.contract.impl2.AccountPresenterImpl;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.util2.ToastUtil;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.open.Code;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.UserBean;

/**
 * 自有账号入口界面
 */
public class IndexActivity extends BaseActivity implements AccountContract.AccountView {
    private TextView titleText;
    private Button quickRegButton;
    private Button accountButton;
    private Button guestButton;
    private TextView qqText;
    private TextView weixinText;
    private TextView phoneText;
    /**
     * One instance is shared by every clickable view, and onClick tells them apart by view id.
     */
    private ButtonListener clickListener = new ButtonListener();
    private AccountContract.AccountPresenter presenter;

    /**
     * 记录上次点击返回时间
     */
    private long lastBackTime;

    /**
     * 开启登陆入口
     */
    public static void startIndex(Activity from) {
        Intent intent = new Intent(from, IndexActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_index"));

        initViews();
        presenter = new AccountPresenterImpl(this, this);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void initViews() {
        titleText = (TextView) findViewById(id("ln4_index_title_txt"));
        quickRegButton = (Button) findViewById(id("ln4_index_quick_reg_btn"));
        accountButton = (Button) findViewById(id("ln4_index_account_btn"));
        guestButton = (Button) findViewById(id("ln4_index_guest_btn"));
        qqText = (TextView) findViewById(id("ln4_index_qq_txt"));
        weixinText = (TextView) findViewById(id("ln4_index_weixin_txt"));
        phoneText = (TextView) findViewById(id("ln4_index_phone_txt"));

        quickRegButton.setOnClickListener(clickListener);
        accountButton.setOnClickListener(clickListener);
        guestButton.setOnClickListener(clickListener);

        // Guest login is offered only when the init result allows it.
        if (!SdkGlobals.initResult.isGuest) guestButton.setVisibility(View.GONE);
        if (!SdkGlobals.initResult.isValroVan) titleText.setVisibility(View.GONE);

        // A contact row is shown and made clickable only when its value is non-null and non-empty.
        // Otherwise it is hidden with no listener, so the matching click branch can only fire for
        // a filled value.
        if (SdkGlobals.initResult.qq != null && !"".equals(SdkGlobals.initResult.qq)) {
            qqText.setText(SdkGlobals.initResult.txt_qq + "：" + SdkGlobals.initResult.qq);
            qqText.setOnClickListener(clickListener);
        } else {
            qqText.setVisibility(View.GONE);
        }

        if (SdkGlobals.initResult.weixin != null && !"".equals(SdkGlobals.initResult.weixin)) {
            weixinText.setText(SdkGlobals.initResult.txt_weixin + "：" + SdkGlobals.initResult.weixin);
            weixinText.setOnClickListener(clickListener);
        } else {
            weixinText.setVisibility(View.GONE);
        }

        if (SdkGlobals.initResult.phone != null && !"".equals(SdkGlobals.initResult.phone)) {
            // Unlike the qq and weixin rows, no separator is inserted between the label and the
            // number.
            phoneText.setText(SdkGlobals.initResult.txt_phone + SdkGlobals.initResult.phone);
            phoneText.setOnClickListener(clickListener);
        } else {
            phoneText.setVisibility(View.GONE);
        }
    }

    /**
     * 两秒内连续点击两次退出则取消登陆
     */
    private void handleBackPress() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 gives
        // 1500 ≤ 2000 and cancels. A press at 12100 would give 2100, which shows the toast again
        // and restarts the window.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtil.show(IndexActivity.this, "再按一次退出登录");
            lastBackTime = System.currentTimeMillis();
        } else {
            // The caller is told the login was cancelled before the screen closes, so no login
            // flow is left without a result.
            CallbackHelper.onLoginFailure(Code.OPERATE_CANCELLED, "已取消登录");
            finish();
        }
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Compares against the ids of fields set in initViews, so clicks depend on initViews
            // having run.
            if (view.getId() == quickRegButton.getId()) {
                // The new screen replaces this one; LoginActivity's back action reopens this
                // screen through startIndex.
                MobileRegistActivity.startMobileRegist(IndexActivity.this);
                IndexActivity.this.finish();
            } else if (view.getId() == accountButton.getId()) {
                LoginActivity.startLogin(IndexActivity.this);
                IndexActivity.this.finish();
            } else if (view.getId() == guestButton.getId()) {
                // This screen is not finished here; it closes only when the presenter calls
                // showAccount.
                IndexActivity.this.presenter.doGuestLogin();
            } else if (view.getId() == qqText.getId()) {
                this.copyAndToast(SdkGlobals.initResult.qq, SdkGlobals.initResult.txt_qq);
            } else if (view.getId() == weixinText.getId()) {
                this.copyAndToast(SdkGlobals.initResult.weixin, SdkGlobals.initResult.txt_weixin);
            } else if (view.getId() == phoneText.getId()) {
                this.dial(SdkGlobals.initResult.phone);
            }
        }

        /**
         * 复制到剪贴板并通知
         */
        void copyAndToast(String content, String name) {
            // Copies the raw value without its label, while the toast names what was copied.
            IndexActivity.this.systemCopy(content);
            ToastUtil.show(IndexActivity.this, "已复制" + name);
        }

        void dial(String phone) {
            IndexActivity.this.systemCall(phone);
        }
    }

    @Override
    public void showAccount(UserBean user) {
        // 登陆成功
        CallbackHelper.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
        finish();
    }

    /**
     * Unlike ButtonListener, this reads contacts from ValroVanContext.initResultBean and has no
     * weixin branch.
     */
    private class IndexEventListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == quickRegButton.getId()) {
                MobileRegistActivity.startMobileRegist(IndexActivity.this);
                IndexActivity.this.finish();
            } else if (view.getId() == accountButton.getId()) {
                LoginActivity.startLogin(IndexActivity.this);
                IndexActivity.this.finish();
            } else if (view.getId() == guestButton.getId()) {
                IndexActivity.this.presenter.doGuestLogin();
            } else if (view.getId() == qqText.getId()) {
                this.copy();
            } else if (view.getId() == phoneText.getId()) {
                this.call();
            }
        }

        void copy() {
            // Reads the qq value from ValroVanContext.initResultBean, and shows a toast text taken
            // from the string resource "ln4_qq_copied".
            IndexActivity.this.systemCopy(ValroVanContext.initResultBean.qq);
            ToastUtils.show(IndexActivity.this, IndexActivity.this.string("ln4_qq_copied"));
        }

        void call() {
            IndexActivity.this.systemCall(ValroVanContext.initResultBean.phone);
        }
    }
}
