/*
 * Drives phone registration. sendSmsCode checks the number and requests a code through
 * UserManager. Once that request succeeds, it runs a 60-second countdown that the view uses to
 * show the resend wait. regAccount checks agreement, number, code and password in that order
 * before calling doMobileReg, and on success hands the phone number and password to the view. Each
 * failed check or server error goes to showError and ends the call.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Pair;

import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class MobileRegistPresenter implements MobileRegistContract.Presenter {

    private Context mContext;
    private UserManager mUserManager;

    private MobileRegistContract.View mRegView;

    public MobileRegistPresenter(Context context, MobileRegistContract.View regView) {
        this.mContext = context;
        this.mRegView = regView;
        this.mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void sendSmsCode(String phoneNo) {
        // An invalid number is reported locally and no request is sent.
        Pair<Boolean, String> checkRsl = mUserManager.checkPhoneNo(phoneNo);
        if (!checkRsl.first) {
            mRegView.showError(checkRsl.second);
            return;
        }

        mUserManager.sendSmsCodeForReg(mContext, phoneNo, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse t) {
                mRegView.sendSmsSucc();
                // Created only after the server accepts the request, so a failed send starts no
                // countdown. It runs 60000 ms with a tick every 1000 ms, then onFinish tells the
                // view the wait is over.
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Reports whole seconds left, truncated: 59000 ms gives 59 and 58990 ms
                        // gives 58.
                        mRegView.refeshSmsCountDown((int) millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        mRegView.smsCountDownFinish();
                    }
                }.start();

            }
        });
    }

    @Override
    public void regAccount(final String phoneNo, String authCode, final String psw) {
        // Checks run in a fixed order, and only the first failure is shown. A form with no
        // agreement and a bad number reports only the agreement message.
        if(!mRegView.isAgreeProto()){
            mRegView.showError("请同意用户协议");
            return;
        }
        Pair<Boolean, String> checkRsl = mUserManager.checkPhoneNo(phoneNo);
        if (!checkRsl.first) {
            mRegView.showError(checkRsl.second);
            return;
        }
        Pair<Boolean, String> checkCodeRsl = mUserManager.checkPhoneAuthCode(authCode);
        if (!checkCodeRsl.first) {
            mRegView.showError(checkCodeRsl.second);
            return;
        }

        Pair<Boolean, String> checkPswRsl = mUserManager.checkPassword(psw);
        if (!checkPswRsl.first) {
            mRegView.showError(checkPswRsl.second);
            return;
        }

        mUserManager.doMobileReg(mContext, phoneNo, authCode, psw, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse t) {
                // The authentication code is not passed on; the view gets the number and password
                // captured at call time.
                mRegView.regMobileSucc(phoneNo,psw);
            }
        });
    }
}
