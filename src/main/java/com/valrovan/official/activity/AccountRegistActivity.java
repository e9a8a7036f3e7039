/*
 * Runs the account-and-password registration screen. A single click handler routes taps to going
 * back, opening the user agreement, guest login, switching to phone registration, or submitting.
 * Submitting passes the typed account and password to the LoginContract2 presenter. Its
 * onLoginSuccess callback wraps them in a UserBean for the AccountContract presenter, and
 * showAccount then reports the login through CallbackHelper and closes the screen. Presenters also
 * read the agreement checkbox through isAgreed. All listeners are attached in initViews, so no
 * input is handled before onCreate has run.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.contract2.AccountContract;
import com.valrovan.official.contract2.LoginContract2;
import com.valrovan.official.contract.impl2.AccountPresenterImpl;
import com.valrovan.official.contract.impl2.LoginPresenterImpl;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util2.ToastUtil;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.UserBean;

public class AccountRegistActivity extends BaseActivity implements LoginContract2.LoginView, AccountContract.AccountView {
	
	private ImageButton backButton;
	private EditText accountEdit;
	private EditText passwordEdit;
	private CheckBox passwordCheck;
	private TextView protocolText;
	private CheckBox protocolCheck;
	private Button submitButton;
	private TextView guestText;
	private TextView mobileRegistText;
	
	/**
	 * One instance serves every clickable view and the password checkbox, and tells them apart by
	 * comparing view ids.
	 */
	private AccountRegistClickHandler clickHandler = new AccountRegistClickHandler();
	
	/**
	 * Both presenters get this activity as both constructor arguments at field initialization,
	 * before onCreate. The views they may query are only bound later, in initViews.
	 */
	private LoginContract2.LoginPresenter registPresenter = new LoginPresenterImpl(this, this);
	private AccountContract.AccountPresenter guestPresenter = new AccountPresenterImpl(this, this);
	
	public static void startAccountRegist(Activity activity) {
		Intent intent = new Intent(activity, AccountRegistActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Skips super, so the default finish is replaced by back(), which opens IndexActivity
		// before finishing.
		clickHandler.back();
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first because it creates the resource lookup that layout() and
		// id() depend on.
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_account_regist"));
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(id("ln4_account_regist_back_ibtn"));
		accountEdit = (EditText) findViewById(id("ln4_account_regist_accout_edt"));
		passwordEdit = (EditText) findViewById(id("ln4_account_regist_psw_edt"));
		passwordCheck = (CheckBox) findViewById(id("ln4_account_regist_psw_chk"));
		protocolText = (TextView) findViewById(id("ln4_account_regist_protocal_txt"));
		protocolCheck = (CheckBox) findViewById(id("ln4_account_regist_protocal_chk"));
		submitButton = (Button) findViewById(id("ln4_account_regist_submit_btn"));
		guestText = (TextView) findViewById(id("ln4_account_regist_guest_txt"));
		mobileRegistText = (TextView) findViewById(id("ln4_account_regist_mobile_regist_txt"));
		
		backButton.setOnClickListener(clickHandler);
		
		passwordCheck.setOnCheckedChangeListener(clickHandler);
		
		protocolText.setOnClickListener(clickHandler);
		
		submitButton.setOnClickListener(clickHandler);
		
		guestText.setOnClickListener(clickHandler);
		
		mobileRegistText.setOnClickListener(clickHandler);
		
		// Both checks read SdkGlobals.initResult, so it must already be set. The guest link stays
		// visible only when isGuest is true, and the full agreement text only when isValroVan is
		// true.
		if (!SdkGlobals.initResult.isGuest) {
			guestText.setVisibility(View.GONE);
		}
		if (!SdkGlobals.initResult.isValroVan) {
			protocolText.setText(string("ln4_account_regist_protocal_brief"));
		}
	}

	/**
	 * Exposes consent to the presenter; the agreement checkbox's current state is the only input.
	 */
	@Override
	public boolean isAgreed() {
		return protocolCheck.isChecked();
	}
	
	/**
	 * Second registration step: the account and password go into a UserBean of type 11, which is
	 * handed to loginWithAccount on the account presenter.
	 */
	@Override
	public void onLoginSuccess(String account, String password) {
		UserBean user = new UserBean();
		user.setAccount(account);
		user.setPassword(password);
		user.setType(11);
		guestPresenter.loginWithAccount(user);
	}
	
	/**
	 * Final step: passes the account, union uid and login token to CallbackHelper.onLoginSuccess,
	 * then closes the screen.
	 */
	@Override
	public void showAccount(UserBean user) {
		CallbackHelper.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
		finish();
	}
	
	private class AccountRegistEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == backButton.getId()) {
				back();
			} else if (v.getId() == protocolText.getId()) {
				readProtocal();
			} else if (v.getId() == submitButton.getId()) {
				submit();
			} else if (v.getId() == guestText.getId()) {
				guestLogin();
			} else if (v.getId() == mobileRegistText.getId()) {
				mobileRegist();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (v.getId() == passwordCheck.getId()) {
				passwordEdit.setTransformationMethod(isChecked? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			}
		}
		
		void back() {
			IndexActivity.startIndex(AccountRegistActivity.this);
			AccountRegistActivity.this.finish();
		}
		
		void readProtocal() {
			if (ValroVanContext.isInitSucc()) {
				NoticeDialogActivity.showWebDialog(AccountRegistActivity.this, ValroVanContext.initResultBean.protocalUrl);
			} else {
				ToastUtils.show(AccountRegistActivity.this, "获取用户协议失败");
			}
		}
		
		void guestLogin() {
			guestPresenter.doGuestLogin();
		}
		
		void mobileRegist() {
			MobileRegistActivity.startMobileRegist(AccountRegistActivity.this);
			AccountRegistActivity.this.finish();
		}
		
		void submit() {
			registPresenter.login(accountEdit.getText().toString(), passwordEdit.getText().toString());
		}
		
	}
	
	/**** Listener of regist events, private inner class
	 */
	private class AccountRegistClickHandler implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		
		/**
		 * Matches the tapped view's id against the fields bound in initViews; a view that matches
		 * none is ignored.
		 */
		@Override
		public void onClick(View view) {
			if (view.getId() == backButton.getId()) {
				back();
			} else if (view.getId() == protocolText.getId()) {
				readProtocal();
			} else if (view.getId() == submitButton.getId()) {
				submit();
			} else if (view.getId() == guestText.getId()) {
				guestLogin();
			} else if (view.getId() == mobileRegistText.getId()) {
				mobileRegist();
			}
		}

		/**
		 * Checked shows the password as plain text through HideReturnsTransformationMethod;
		 * unchecked masks it again with PasswordTransformationMethod.
		 */
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (button.getId() == passwordCheck.getId()) {
				passwordEdit.setTransformationMethod(isChecked? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			}
		}
		
		void back() {
			IndexActivity.startIndex(AccountRegistActivity.this);
			finish();
		}
		
		// go to protocol
		void readProtocal() {
			// Opens SdkGlobals.initResult.protocalUrl in a web dialog only when
			// SdkGlobals.isLoggedIn() is true. Otherwise a toast says the user agreement could not
			// be fetched.
			if (SdkGlobals.isLoggedIn()) {
				NoticeDialogActivity.showWebDialog(AccountRegistActivity.this, SdkGlobals.initResult.protocalUrl);
			} else {
				ToastUtil.show(AccountRegistActivity.this, "获取用户协议失败");
			}
		}
		
		// guest login
		void guestLogin() {
			// Delegates entirely to the account presenter without reading any input field.
			guestPresenter.doGuestLogin();
		}
		
		void mobileRegist() {
			// Finishing right after the start means this screen is not left underneath phone
			// registration.
			MobileRegistActivity.startMobileRegist(AccountRegistActivity.this);
			finish();
		}
		
		// regist
		void submit() {
			// No validation happens here: both fields are passed as typed, empty strings included.
			registPresenter.login(accountEdit.getText().toString(), passwordEdit.getText().toString());
		}
		
	}

}
