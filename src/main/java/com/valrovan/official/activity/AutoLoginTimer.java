/*
 * Drives AutoLoginActivity's countdown, showing the remaining seconds and then refreshing the user
 * or switching accounts.
 */
package com.valrovan.official.activity;

import android.os.CountDownTimer;

// Counts down before logging in automatically
class AutoLoginTimer extends CountDownTimer {
	
	final AutoLoginActivity activity;

	AutoLoginTimer(AutoLoginActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// The cast binds before the division, so 2500 ms shows 3 and 499 ms shows 1.
		this.activity.timerText.setText(String.valueOf((int) millisUntilFinished/1000 + 1));
	}

	@Override
	public void onFinish() {
		if (this.activity.userBean != null) {
			this.activity.presenter.refreshUser();
		} else {
			this.activity.switchAccount();
		}
	}
}
