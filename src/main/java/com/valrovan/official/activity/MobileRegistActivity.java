/*
 * Runs a phone-number sign-up screen where the user requests an SMS code, then registers with the
 * number, code and password. The activity is the view for two presenters: the register presenter
 * handles code requests and registration, and the account presenter handles logins. A successful
 * registration goes straight into an account login with the same credentials. That login ends in
 * showAccount, which reports the result through CallbackHelper and closes the screen. All clicks
 * and the password toggle go through one MobileRegistListener, which tells views apart by
 * comparing ids.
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
import com.valrovan.official.contract2.AccountContract;
import com.valrovan.official.contract2.RegisterContract;
import com.valrovan.official.contract.impl2.AccountPresenterImpl;
import com.valrovan.official.contract.impl2.RegisterPresenterImpl;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.util2.ToastUtil;
import com.valrovan.official.vo.UserBean;

public class MobileRegistActivity extends BaseActivity implements AccountContract.AccountView, RegisterContract.RegisterView{
	private ImageButton backButton;
	private EditText accountEdit;
	private EditText passwordEdit;
	private CheckBox showPasswordCheck;
	private EditText codeEdit;
	private Button codeButton;
	private CheckBox protocolCheck;
	private TextView protocolText;
	private Button submitButton;
	private TextView guestText;
	private TextView accountRegistText;


	/**
	 * One listener instance serves every clickable view and the password checkbox. It is created
	 * at field initialisation, so it already exists when initViews attaches it.
	 */
	private MobileRegistListener listener = new MobileRegistListener();
	/**
	 * Each presenter is given this activity twice. Because the activity implements the matching
	 * view interfaces, the presenters report back through methods such as onCodeSent,
	 * onRegisterSuccess and showAccount.
	 */
	private RegisterContract.RegisterPresenter mobilePresenter = new RegisterPresenterImpl(this, this);
	private AccountContract.AccountPresenter loginPresenter = new AccountPresenterImpl(this, this);

	public static void startMobileRegist(Activity context) {
		Intent intent = new Intent(context, MobileRegistActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The back key does the same as the back button: it opens the index screen and finishes this
	 * one, instead of only finishing.
	 */
	@Override
	public void onBackPressed() {
		listener.backToIndex();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_mobile_regist"));
		initViews();
	}

	/**
	 * Must run after setContentView, because findViewById can only resolve ids in the inflated
	 * layout. The ids are looked up by resource name through id().
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(id("ln4_mobile_regist_back_ibtn"));
		accountEdit = (EditText) findViewById(id("ln4_mobile_regist_accout_edt"));
		passwordEdit = (EditText) findViewById(id("ln4_mobile_regist_psw_edt"));
		showPasswordCheck = (CheckBox) findViewById(id("ln4_mobile_regist_psw_chk"));
		codeEdit = (EditText) findViewById(id("ln4_mobile_regist_code_edt"));
		codeButton = (Button) findViewById(id("ln4_mobile_regist_code_btn"));
		protocolCheck = (CheckBox) findViewById(id("ln4_mobile_regist_protocal_chk"));
		protocolText = (TextView) findViewById(id("ln4_mobile_regist_protocal_txt"));
		submitButton = (Button) findViewById(id("ln4_mobile_regist_submit_btn"));
		guestText = (TextView) findViewById(id("ln4_mobile_regist_guest_txt"));
		accountRegistText = (TextView) findViewById(id("ln4_mobile_regist_account_regist_txt"));

		backButton.setOnClickListener(listener);
		showPasswordCheck.setOnCheckedChangeListener(listener);
		codeButton.setOnClickListener(listener);
		protocolText.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);
		guestText.setOnClickListener(listener);
		accountRegistText.setOnClickListener(listener);

		// SdkGlobals.initResult is dereferenced here, so it has to be set before this screen
		// opens. The guest entry stays visible only when isGuest is true.
		if (!SdkGlobals.initResult.isGuest) {
			guestText.setVisibility(View.GONE);
		}

		// If isValroVan is false, the layout's protocol text is replaced by the brief variant.
		if (!SdkGlobals.initResult.isValroVan) {
			protocolText.setText(string("ln4_mobile_regist_protocal_brief"));
		}
	}

	/**
	 * The code button stays unclickable until onCountdownFinish enables it again. This blocks
	 * repeat code requests while the countdown runs.
	 */
	@Override
	public void onCodeSent() {
		ToastUtil.show(this, string("ln4_sms_sent"));
		codeButton.setClickable(false);
	}

	@Override
	public void onCountdownTick(int seconds) {
		codeButton.setText("  "+seconds+"s  ");
	}

	@Override
	public void onCountdownFinish() {
		codeButton.setText(string("ln4_mobile_regist_sms"));
		codeButton.setClickable(true);
	}

	/**
	 * The presenter reads the agreement checkbox's state through this method, so nothing is
	 * validated here.
	 */
	@Override
	public boolean isAgreementAccepted() {
		return protocolCheck.isChecked();
	}

	/**
	 * The new account is logged in at once with the credentials just registered. The bean's type
	 * is fixed at 11 for this path.
	 */
	@Override
	public void onRegisterSuccess(String account, String password) {
		UserBean userBean = new UserBean();
		userBean.setAccount(account);
		userBean.setPassword(password);
		userBean.setType(11);

		loginPresenter.loginWithAccount(userBean);
	}

	/**
	 * Hands the account, union uid and login token to CallbackHelper, then finishes so the caller
	 * regains control.
	 */
	@Override
	public void showAccount(UserBean userBean) {
		CallbackHelper.onLoginSuccess(userBean.getAccount(), userBean.getUnion_uid(), userBean.getLogin_token());
		finish();
	}

	// Not attached to any view; the screen uses MobileRegistListener.
	private class MobileRegistEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
		@Override
		public void onClick(View view) {
			if (view.getId() == backButton.getId()) {
				back();
			} else if (view.getId() == codeButton.getId()) {
				sendCode();
			} else if (view.getId() == protocolText.getId()) {
				readProtocal();
			} else if (view.getId() == submitButton.getId()) {
				submit();
			} else if (view.getId() == guestText.getId()) {
				guestLogin();
			} else if (view.getId() == accountRegistText.getId()) {
				accountRegist();
			}
		}

		void back() {
			IndexActivity.startIndex(MobileRegistActivity.this);
			finish();
		}

		void sendCode() {
			mobilePresenter.requestCode(accountEdit.getText().toString());
		}

		void readProtocal() {
			if (ValroVanContext.isInitSucc()) {
				NoticeDialogActivity.showWebDialog(MobileRegistActivity.this, ValroVanContext.initResultBean.protocalUrl);
			} else {
                ToastUtils.show(MobileRegistActivity.this, "获取用户协议失败");
			}
		}

		void submit() {
			mobilePresenter.register(accountEdit.getText().toString(),
					codeEdit.getText().toString(), passwordEdit.getText().toString());
		}

		void guestLogin() {
			loginPresenter.doGuestLogin();
		}

		void accountRegist() {
			AccountRegistActivity.startAccountRegist(MobileRegistActivity.this);
			finish();
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
			if (compoundButton.getId() == showPasswordCheck.getId()) {
                passwordEdit.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			}
		}
	}

	/**
	 * Compares the clicked view's id against each stored view's id in turn; a view that matches
	 * none of them is ignored. The fields are read when a click arrives, so this only works after
	 * initViews has assigned them.
	 */
	private class MobileRegistListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
		@Override
		public void onClick(View view) {
			if (view.getId() == backButton.getId()) {
				backToIndex();
			} else if (view.getId() == codeButton.getId()) {
				sendCode();
			} else if (view.getId() == protocolText.getId()) {
				readProtocal();
			} else if (view.getId() == submitButton.getId()) {
				submit();
			} else if (view.getId() == guestText.getId()) {
				guestLogin();
			} else if (view.getId() == accountRegistText.getId()) {
				accountRegist();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
			if (compoundButton.getId() == showPasswordCheck.getId()) {
                passwordEdit.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			}
		}

		/**
		 * Finishing after starting the index screen takes this screen off the back stack, so going
		 * back does not return here.
		 */
		void backToIndex() {
			IndexActivity.startIndex(MobileRegistActivity.this);
			finish();
		}

		/**
		 * Sends the account field's text exactly as typed, with no trimming.
		 */
		void sendCode() {
			mobilePresenter.requestCode(accountEdit.getText().toString());
		}

		/**
		 * The agreement page opens only when SdkGlobals.isLoggedIn() returns true. Otherwise the
		 * user sees a failure toast and no dialog opens.
		 */
		void readProtocal() {
			if (SdkGlobals.isLoggedIn()) {
				NoticeDialogActivity.showWebDialog(MobileRegistActivity.this, SdkGlobals.initResult.protocalUrl);
			} else {
                ToastUtil.show(MobileRegistActivity.this, "获取用户协议失败");
			}
		}

		/**
		 * Arguments go in the order account, code, password. This is not the order the fields are
		 * declared.
		 */
		void submit() {
			mobilePresenter.register(accountEdit.getText().toString(),
					codeEdit.getText().toString(), passwordEdit.getText().toString());
		}

		void guestLogin() {
			loginPresenter.doGuestLogin();
		}

		/**
		 * Opens the account-name registration screen and finishes this one, so the two screens
		 * replace each other.
		 */
		void accountRegist() {
			AccountRegistActivity.startAccountRegist(MobileRegistActivity.this);
			finish();
		}
	}

}
