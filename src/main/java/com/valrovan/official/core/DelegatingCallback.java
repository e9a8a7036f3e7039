/*
 * Passes start, completion and error events unchanged to an optional wrapped callback, and does
 * nothing for an event when that callback is null; ReportManager uses it for role reporting.
 */
package com.valrovan.official.core;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.BaseException;

class DelegatingCallback implements ApiCallback<BaseResponse> {
  final ReportManager reportManager;
  final ApiCallback<BaseResponse> callback;

  DelegatingCallback(ReportManager reportManager, ApiCallback<BaseResponse> callback) {
    this.reportManager = reportManager;
    this.callback = callback;
  }

  @Override
  public void onStart() {
    if(callback!=null){
      callback.onStart();
    }
  }

  @Override
  public void onComplete(BaseResponse t) {
    handleResponse(t);
  }

  @Override
  public void onError(BaseException e) {
    if(callback!=null){
      callback.onError(e);
    }
  }

  /**
   * onComplete routes through here, so any extra handling of a successful response belongs in this
   * method.
   */
  public void handleResponse(BaseResponse t) {
    if(callback!=null){
      callback.onComplete(t);
    }
  }
}
