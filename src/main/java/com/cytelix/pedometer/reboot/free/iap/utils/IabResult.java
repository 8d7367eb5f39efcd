/*
 * Wraps a billing response code and its message so callers can test for success with isSuccess
 * instead of comparing codes.
 */
package com.cytelix.pedometer.reboot.free.iap.utils;

/**
 * Outcome of a billing operation: the billing service's response code and a message for the log
 * or the user. Response 0 is the billing service's "OK"; every other code is a failure.
 */
public class IabResult {
    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }

    public String getMessage() { return mMessage; }

    /**
     * Only an exact 0 counts as success; a non-error code such as item already owned still returns
     * false, so callers check for it themselves.
     */
    public boolean isSuccess() { return mResponse == BILLING_RESPONSE_RESULT_OK; }
}
