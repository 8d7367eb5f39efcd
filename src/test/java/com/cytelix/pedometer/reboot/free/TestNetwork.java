/*
 * Replaces Robolectric's network entries for Wi-Fi and mobile with NetworkInfo objects that carry
 * a type name and a state. online() connects only Wi-Fi. offline() leaves both networks
 * disconnected. Mobile is disconnected in both cases, so the test result depends only on the Wi-Fi
 * flag.
 */
package com.cytelix.pedometer.reboot.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's default networks carry no type name or state, which the app's connection check
 * reads, so tests set the device's Wi-Fi and mobile networks as a device reports them.
 */
public final class TestNetwork {

    private TestNetwork() {
    }

    public static void online(Context context) {
        setNetworks(context, true);
    }

    public static void offline(Context context) {
        setNetworks(context, false);
    }

    /**
     * Both types are set on every call, so calling offline after online fully replaces the earlier
     * entries.
     */
    private static void setNetworks(Context context, boolean wifiConnected) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, "WIFI", wifiConnected));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        // Both variants are marked available and use subtype 0; only the detailed and coarse
        // states differ.
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                        NetworkInfo.State.DISCONNECTED);
        // newInstance leaves the type name unset, so the field is written by reflection, and
        // getTypeName then returns "WIFI" or "MOBILE".
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}
