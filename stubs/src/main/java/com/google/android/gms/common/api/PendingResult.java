/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * The result of a call. The stand-in works out every result when the call is made, so await
 * returns at once and a callback only has to be delivered.
 */
public final class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Ignores time and unit and may be called on the main thread, where Play services throws when
     * time is above zero.
     */
    public R await(long time, TimeUnit unit) {
        return mResult;
    }

    /**
     * The callback runs on the main thread, as Play services delivers it.
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
