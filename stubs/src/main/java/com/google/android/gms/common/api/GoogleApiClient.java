/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of the Fit APIs. The stand-in serves them in this process and asks for no account, so
 * connecting always succeeds and no connection-failed listener is ever called.
 */
public final class GoogleApiClient {

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private boolean mConnecting = false;
    private boolean mConnected = false;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        mContext = context;
        mConnectionCallbacks = connectionCallbacks;
    }

    /**
     * The application context of the one the client was built with.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Connects on the main thread and then calls onConnected of every callback. Does nothing while
     * connecting or connected.
     */
    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A disconnect before this runs cancels the connection.
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                mConnected = true;
                for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return mConnectionCallbacks.contains(callbacks);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * Every API is served here, so the list of APIs is not kept.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * No account is asked for, so scopes need no grant and are not kept.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * Connecting never fails here, so the listener is not kept.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Builds even when addApi was never called; Play services' build throws
         * IllegalArgumentException when no API was added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mConnectionCallbacks);
        }
    }
}
