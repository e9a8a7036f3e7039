/*
 * Deletes one stored error log entry once the server accepts its upload. Start and error events
 * are ignored, so a failed upload leaves the entry stored for the next uploadErrorLogs run.
 */
package com.valrovan.official.core;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.util2.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorLogCallback implements ApiCallback<BaseResponse> {
  final PreferenceHelper logStore;
  final JSONObject errorJson;
  final ReportManager reportManager;

  ErrorLogCallback(ReportManager reportManager,
                    PreferenceHelper logStore,
                     JSONObject errorJson) {
    this.reportManager = reportManager;
    this.logStore = logStore;
    this.errorJson = errorJson;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onComplete(BaseResponse t) {
    handleResponse(t);
  }

  @Override
  public void onError(BaseException e) {
  }

  /**
   * ReportManager keys each entry by its "time" value, so reading that field from the sent JSON
   * gives the key to remove. A JSON without the field only prints the exception.
   */
  public void handleResponse(BaseResponse t) {
    try {
      logStore.remove2(errorJson.getString("time"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
