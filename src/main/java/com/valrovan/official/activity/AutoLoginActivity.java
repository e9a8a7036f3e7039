/*
 * Shows the last used account and logs it in after a countdown unless the user switches accounts
 * first. onCreate binds the views, asks the presenter to restore the session, and starts the
 * countdown. showRestoredUser keeps whatever user it is given. AutoLoginTimer later refreshes that
 * user or, if there is none, falls back to switchAccount. showUser reports the login and closes.
 * An error, the back key or a tap on the submit area all lead to switchAccount, which opens
 * LoginActivity with the kept user.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.contract2.UserInfoContract;
import com.valrovan.official.contract.impl2.UserInfoPresenterImpl;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

/**
 * Shows the last account and logs in automatically when the countdown ends.
 */
public class AutoLoginActivity extends BaseActivity implements UserInfoContract.UserInfoView {
	
	private TextView accountText;
	
	/**
	 * Package-private so AutoLoginTimer can write the remaining seconds into it.
	 */
	TextView timerText;
	
	private LinearLayout submitLayout;
	
	private CountDownTimer countdownTimer;
	
	private AutoLoginClickHandler clickHandler = new AutoLoginClickHandler();

	UserBean userBean;
	
	UserInfoContract.UserInfoPresenter presenter = new UserInfoPresenterImpl(this, this);
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AutoLoginActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_auto_login"));
		initViews();
		// Runs before startCountdown, which refreshes the user at once when login_sec is 0.
		this.presenter.restoreSession();
		startCountdown();
	}
	
	@Override
	public void showUser(UserBean bean) {
		CallbackHelper.onLoginSuccess(bean.getAccount(), bean.getUnion_uid(), bean.getLogin_token());
		finish();
	}
	
	@Override
	public void showError(String string) {
		super.showError(string);
		switchAccount();
	}
	
	@Override
	public void showRestoredUser(UserBean bean) {
		// The bean is kept even when null, in which case the timer falls back to switchAccount.
		// The label changes only when there is a non-null account.
		this.userBean = bean;
		if (this.userBean != null && this.userBean.getAccount() != null) {
			this.accountText.setText(this.userBean.getAccount());
		}
	}

	private class AutoLoginEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == accountText.getId()) {
				AutoLoginActivity.this.switchAccount();
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity; switchAccount then opens LoginActivity and finishes again.
		super.onBackPressed();
		switchAccount();
	}
	
	private void initViews() {
		accountText = (TextView) findViewById(id("ln4_auto_login_account_txt"));
		timerText = (TextView) findViewById(id("ln4_auto_login_timer_txt"));
		submitLayout = (LinearLayout) findViewById(id("ln4_auto_login_submit_layout"));
		submitLayout.setOnClickListener(clickHandler);
	}
	
	private void startCountdown() {
		// A value of 0 skips the countdown entirely. Otherwise, for example, login_sec 3 gives a
		// 3000 ms timer ticking every 500 ms.
		if (SdkGlobals.initResult.login_sec == 0) {
			this.presenter.refreshUser();	
		} else {
			countdownTimer = new AutoLoginTimer(this, SdkGlobals.initResult.login_sec*1000, 500).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps onFinish from firing after the screen is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	void switchAccount() {
		LoginActivity.startLoginWithUser(this, userBean);
		// no timer is started when login_sec is 0
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		finish();
	}

	private class AutoLoginClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getId() == submitLayout.getId()) {
				switchAccount();
			}
		}
		
	}

}
