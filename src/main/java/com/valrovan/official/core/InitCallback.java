/*
 * Turns the init response into SDK state. On success it sets loginState to 2, parses the init
 * result into initResult, LoginConfig and loginConfig, tells the caller, then uploads saved error
 * logs. On failure it sets loginState to 1 before passing the error on.
 */
package com.valrovan.official.core;

import android.content.Context;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.vo.InitialResult;

class InitCallback implements ApiCallback<InitializeResponse> {
  final ApiCallback<InitializeResponse> callback;
  final Context context;
  final InitManager initManager;

  InitCallback(InitManager initManager, ApiCallback<InitializeResponse> initRequestApiCallback, Context context) {
    this.initManager = initManager;
    this.callback = initRequestApiCallback;
    this.context = context;
  }

  @Override
  public void onStart() {
    if (callback != null) {
      callback.onStart();
    }
  }

  @Override
  public void onComplete(InitializeResponse t) {
    handleResponse(t);
  }

  @Override
  public void onError(BaseException e) {
    SdkGlobals.loginState = 1;

    if (callback != null) {
      callback.onError(e);
    }
  }

  /**
   * The state is set before the caller's onComplete runs, so the caller can already make account
   * and payment calls from inside it.
   */
  public void handleResponse(InitializeResponse t) {
    SdkGlobals.loginState = 2;
    SdkGlobals.initResult = InitialResult.parse(t);
    SdkGlobals.LoginConfig = SdkGlobals.loginConfig = SdkGlobals.initResult;

    if (callback != null) {
      callback.onComplete(t);
    }

    ReportManager.getInstance().uploadErrorLogs(context);
  }
}
