/*
 * Binds a phone number to the account using an SMS code. The code button asks the presenter to
 * send a code to the typed phone, and submit sends the phone and code for checking. The
 * SmsCodeView callbacks update the screen: onCodeSent disables the code button, onCountdownTick
 * shows the remaining seconds, onCountdownFinish restores the label and re-enables the button, and
 * onPhoneChecked shows a toast saying binding succeeded. Both closing and the back key simply
 * finish the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valrovan.official.contract2.SmsCodeContract;
import com.valrovan.official.contract.impl2.SmsCodePresenterImpl;
import com.valrovan.official.util2.ToastUtil;

public class BindActivity extends BaseActivity implements SmsCodeContract.SmsCodeView {
	
	private ImageButton closeButton;

	private EditText phoneEdit;

	private EditText codeEdit;

	private Button codeButton;

	private Button submitButton;
	
	/**
	 * Shared by all three buttons, which it tells apart by view id.
	 */
	private BindClickHandler clickHandler = new BindClickHandler();
	
	private SmsCodeContract.SmsCodePresenter presenter = new SmsCodePresenterImpl(this, this);
	
	public static void startBind(Activity activity) {
		Intent intent = new Intent(activity, BindActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Skips super, but the result is the same because close() only finishes.
		clickHandler.close();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_bind"));
		initViews();
	}

	private void initViews() {
		closeButton = (ImageButton) findViewById(id("ln4_bind_close_ibtn"));
		phoneEdit = (EditText) findViewById(id("ln4_bind_phone_edt"));
		codeEdit = (EditText) findViewById(id("ln4_bind_code_edt"));
		codeButton = (Button) findViewById(id("ln4_bind_code_btn"));
		submitButton = (Button) findViewById(id("ln4_bind_submit_btn"));
		
		closeButton.setOnClickListener(clickHandler);
		codeButton.setOnClickListener(clickHandler);
		submitButton.setOnClickListener(clickHandler);
	}
	
	@Override
	public void onCodeSent() {
		ToastUtil.show(this, string("ln4_sms_sent"));
		// Stays unclickable until onCountdownFinish enables it again.
		codeButton.setClickable(false);
	}

	@Override
	public void onCountdownTick(int second) {
		// Spaces pad the label, so 59 shows as "  59s  ".
		codeButton.setText("  " + second + "s  ");
	}

	@Override
	public void onCountdownFinish() {
		codeButton.setText(string("ln4_bind_sms"));
		codeButton.setClickable(true);
	}

	@Override
	public void onPhoneChecked(String phone) {
		// The phone argument is not used; the toast says binding succeeded and the screen stays
		// open.
		ToastUtil.show(this, "绑定成功");
	}
	
	private class BindEvent implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getId() == closeButton.getId()) {
				close();
			} else if (view.getId() == codeButton.getId()) {
				sendCode();
			} else if (view.getId() == submitButton.getId()) {
				submit(phoneEdit.getText().toString(), codeEdit.getText().toString());
			}
		}
		
		void close() {
			BindActivity.this.finish();
		}
		
		// get sms code
		void sendCode() {
			presenter.requestCode(phoneEdit.getText().toString());
		}
		
		// bind phone with sms code
		void submit(String phonenumber, String code) {
			presenter.submitCode(phonenumber, code);
		}
		
	}
	
	/**
	 * Event class of Bind Activity
	 */
	private class BindClickHandler implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {
			if (view.getId() == closeButton.getId()) {
				close();
			} else if (view.getId() == codeButton.getId()) {
				sendCode();
			} else if (view.getId() == submitButton.getId()) {
				// Both fields are read when tapped and passed as typed, with no checks here.
				submit(phoneEdit.getText().toString(), codeEdit.getText().toString());
			}
		}
		
		void close() {
			BindActivity.this.finish();
		}
		
		// get sms code
		void sendCode() {
			presenter.requestCode(phoneEdit.getText().toString());
		}
		
		// bind phone with sms code
		void submit(String phone, String code) {
			presenter.submitCode(phone, code);
		}
		
	}

}
