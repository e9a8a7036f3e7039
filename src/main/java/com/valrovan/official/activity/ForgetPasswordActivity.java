/*
 * Resets a forgotten password. The user enters an account, requests an SMS code, and then submits
 * the account, code and new password through a PhoneBindPresenter, which answers through the
 * PhoneBindView callbacks. On success, the new credentials log in at once through an
 * AccountPresenter. showAccount then reports the login to CallbackHelper and finishes with result
 * 1, while going back finishes with result 0, and the caller sees both under request code 11. The
 * QQ and phone contact rows come from SdkGlobals.loginConfig and are hidden when their values are
 * empty.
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
import com.valrovan.official.contract2.AccountContract.AccountPresenter;
import com.valrovan.official.contract2.AccountContract.AccountView;
import com.valrovan.official.contract2.PhoneBindContract.PhoneBindPresenter;
import com.valrovan.official.contract2.PhoneBindContract.PhoneBindView;
import com.valrovan.official.contract.impl2.AccountPresenterImpl;
import com.valrovan.official.contract.impl2.PhoneBindPresenterImpl;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.util2.ToastUtil;
import com.valrovan.official.vo.UserBean;

public class ForgetPasswordActivity extends BaseActivity implements PhoneBindView,
                                                                    AccountView{
    /**
     * One listener serves the buttons, the contact rows, the password checkbox and the system back
     * key.
     */
    private ButtonListener      clickListener   = new ButtonListener();
    private ImageButton         backButton;
    private TextView            qqText,phoneText,tipsText;
    private EditText            accountEdit,passwordEdit,codeEdit;
    private CheckBox            passwordCheck;
    private Button              sendCodeButton,submitButton;
    
    /**
     * Both presenters receive this activity as their context and as the view that gets their
     * callbacks.
     */
    private PhoneBindPresenter  resetPresenter  = new PhoneBindPresenterImpl(this, this);
    private AccountPresenter    loginPresenter  = new AccountPresenterImpl(this, this);
    
    
    /**
     * The caller's onActivityResult can match request code 11; result 1 means logged in and result
     * 0 means the user backed out.
     */
    public static void startForgetPassword(Activity activity){
        activity.startActivityForResult(new Intent(activity, ForgetPasswordActivity.class), 11);
    }
    
    
    @Override
    public void onBackPressed() {
        // Routes the system back key through goBack so that the caller still receives result 0.
        clickListener.goBack();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_forget_password"));
        initViews();
    }
    
    
    private void initViews(){
        backButton  = (ImageButton)findViewById(id("ln4_forget_password_back_ibtn"));
        accountEdit = (EditText)findViewById(id("ln4_forget_password_accout_edt"));
        passwordEdit = (EditText)findViewById(id("ln4_forget_password_psw_edt"));
        passwordCheck = (CheckBox)findViewById(id("ln4_forget_password_psw_chk"));
        codeEdit    = (EditText)findViewById(id("ln4_forget_password_code_edt"));
        sendCodeButton   = (Button)findViewById(id("ln4_forget_password_code_btn"));
        submitButton    = (Button)findViewById(id("ln4_forget_password_submit_btn"));
        qqText      = (TextView)findViewById(id("ln4_forget_password_qq_txt"));
        phoneText   = (TextView)findViewById(id("ln4_forget_password_phone_txt"));
        tipsText    = (TextView)findViewById(id("ln4_forget_password_tips_txt"));
        
        backButton.setOnClickListener(clickListener);
        passwordCheck.setOnCheckedChangeListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        
        // A null or empty QQ value hides the row, and the click listener is attached only when the
        // row is shown.
        if(SdkGlobals.loginConfig.qq == null || "".equals(SdkGlobals.loginConfig.qq)){
            qqText.setVisibility(View.GONE);
        }else{
            qqText.setText(string("ln4_forget_password_qq_title") + SdkGlobals.loginConfig.qq);
            qqText.setOnClickListener(clickListener);
        }
        
        if(SdkGlobals.loginConfig.phone == null || "".equals(SdkGlobals.loginConfig.phone)){
            phoneText.setVisibility(View.GONE);
        }else{
            phoneText.setText(string("ln4_forget_password_phone_title") + SdkGlobals.loginConfig.phone);
            phoneText.setOnClickListener(clickListener);
        }
        
        // When neither contact row is shown, the tips text is hidden but still keeps its space,
        // because it is set to INVISIBLE rather than GONE.
        if(qqText.getVisibility() == View.GONE && phoneText.getVisibility() == View.GONE){
            tipsText.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onBindCodeSent() {
        ToastUtil.show3(this, string("ln4_sms_sent"));
        // Blocks repeat requests during the countdown; onBindCountdownFinish makes the button
        // clickable again.
        sendCodeButton.setClickable(false);
    }


    @Override
    public void onBindCountdownTick(int secondsLeft) {
        // Shows the seconds left with padding spaces, so 42 appears as "  42s  ".
        sendCodeButton.setText("  " + secondsLeft + "s  ");
    }


    @Override
    public void onBindCountdownFinish() {
        sendCodeButton.setText(string("ln4_forget_password_send_code"));
        sendCodeButton.setClickable(true);
    }


    @Override
    public void onBindSuccess(String account, String password) {
        UserBean userBean = new UserBean();
        userBean.setAccount(account);
        userBean.setPassword(password);
        userBean.setType(11);
        loginPresenter.loginWithAccount(userBean);
    }


    @Override
    public void showAccount(UserBean userBean) {
        // Passes the account, union id and login token to the SDK callback before returning result
        // 1.
        CallbackHelper.onLoginSuccess(userBean.getAccount(), userBean.getUnion_uid(),  userBean.getLogin_token());
        setResult(1);
        finish();
    }
    
    
    /**
     * Dispatches by comparing view ids; a view whose id matches none of the branches gets no
     * action.
     */
    private class ButtonListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if(viewId == backButton.getId()){
                goBack();
            }else if(viewId == sendCodeButton.getId()){
                sendCode();
            }else if(viewId == submitButton.getId()){
                submit();
            }else if(viewId == phoneText.getId()){
                callPhone();
            }else if(viewId == qqText.getId()){
                copyQq();
            }
        }
        
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();
            if(viewId == passwordCheck.getId()){
                // Checked shows the password as plain text, and unchecked masks it again.
                passwordEdit.setTransformationMethod( isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance() );
            }
        }
        
        
        void goBack(){
            setResult(0);
            finish();
        }
        
        
        void sendCode(){
            // Only the account is sent; any checks on it are left to the presenter.
            resetPresenter.requestCode(accountEdit.getText().toString());
        }
        
        
        void submit(){
            // Passes the account, the SMS code and the new password, in that order.
            resetPresenter.bindPhone(accountEdit.getText().toString(), 
                                     codeEdit.getText().toString(), 
                                     passwordEdit.getText().toString());
        }
        
        
        void copyQq(){
            // Copies the configured QQ number and confirms the copy with a toast.
            systemCopy(SdkGlobals.loginConfig.qq);
            ToastUtil.show3(ForgetPasswordActivity.this, string("ln4_qq_copied"));
        }
        
        
        void callPhone(){
            systemCall(SdkGlobals.loginConfig.phone);
        }
    }
    
    
    /**
     * Uses the same dispatch as ButtonListener, but copy and call read contact details from
     * ValroVanContext.initResultBean instead of SdkGlobals.loginConfig, and the copy toast goes
     * through ToastUtils.
     */
    private class ForgetPasswordEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if(viewId == backButton.getId()){
                back();
            }else if(viewId == sendCodeButton.getId()){
                sendCode();
            }else if(viewId == submitButton.getId()){
                submit();
            }else if(viewId == phoneText.getId()){
                call();
            }else if(viewId == qqText.getId()){
                copy();
            }
        }
        

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();
            if(viewId == passwordCheck.getId()){
                passwordEdit.setTransformationMethod( isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance() );
            }
        }
        

        /**
         * Finishes with result 0, just as ButtonListener.goBack does.
         */
        void back(){
            setResult(0);
            finish();
        }
        
        
        void sendCode(){
            resetPresenter.requestCode(accountEdit.getText().toString());
        }
        
        
        void submit(){
            resetPresenter.bindPhone(accountEdit.getText().toString(), 
                                     codeEdit.getText().toString(), 
                                     passwordEdit.getText().toString());
        }
        
        
        void copy(){
            systemCopy(ValroVanContext.initResultBean.qq);
            ToastUtils.show(ForgetPasswordActivity.this, string("ln4_qq_copied"));
        }
        
        
        void call(){
            systemCall(ValroVanContext.initResultBean.phone);
        }
        
    }

}
