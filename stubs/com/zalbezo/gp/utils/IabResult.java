// Stand-in for the Google Play billing client's IabResult (see IabHelper).
package com.zalbezo.gp.utils;

public class IabResult {

    private final int response;
    private final String message;

    /**
     * Keeps the message as given, while the sample's IabResult appends a description of the
     * response code.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
