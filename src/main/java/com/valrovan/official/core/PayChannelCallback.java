/*
 * Adapts the pay channel list response for the caller: a successful response is turned into a
 * PayChannel by PayChannel.parse, errors are passed on, and start events are not forwarded.
 */
package com.valrovan.official.core;

import android.content.Context;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.vo.PayChannel;

class PayChannelCallback implements ApiCallback<PayChannelListResponse> {
  final PayManager2 payManager;
  final ApiCallback<PayChannel> callback;
  final Context context;

  PayChannelCallback(PayManager2 payManager, ApiCallback<PayChannel> callback, Context context) {
    this.payManager = payManager;
    this.callback = callback;
    this.context = context;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onComplete(PayChannelListResponse t) {
    handleResponse(t);
  }

  @Override
  public void onError(BaseException e) {
    if(callback!=null){
      callback.onError(e);
    }
  }

  /**
   * Parsing happens only when a callback exists, so a null callback skips it entirely.
   */
  public void handleResponse(PayChannelListResponse t) {
    if(callback!=null){
      callback.onComplete(PayChannel.parse(context, t));
    }
  }
}
