/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.common.api;

/**
 * Names an API a client is built with (see Fitness).
 */
public final class Api {
}
