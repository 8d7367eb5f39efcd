/*
 * Checks that a failed download of the more-apps plist leaves the copy saved in preferences, and
 * its timestamp, as they were. The test first saves a small plist with a timestamp three days old.
 * It then makes the default ProxySelector send every URL to an HTTP proxy on a loopback port that
 * nobody listens on, and calls requestMoreAppsPlist. Finally it puts the system selector back and
 * checks that the plist URL was asked for and both saved values are unchanged.
 */
package com.cytelix.pedometer.reboot.free.more_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytelix.pedometer.reboot.free.TestNetwork;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsMoreAppsTest {

    @Test
    public void aFailedRefreshKeepsTheSavedPlist() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        TestNetwork.online(context);
        // The timestamp is in seconds, as the / 1000 shows: 3 × 86 400 = 259 200 seconds back from
        // now.
        long threeDaysAgo = System.currentTimeMillis() / 1000 - 3 * 86400;
        UtilsPreferences.saveMoreApps(context, "<plist><dict/></plist>", threeDaysAgo);

        // The download goes through a proxy on a closed port of this machine, so it fails here.
        int closedPort;
        // Port 0 makes the system pick a free port. Closing the socket when the try block ends
        // leaves that port with no listener, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        StringBuilder asked = new StringBuilder();
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Each URI asked for is recorded, so the assertion below can prove the request was
                // really made and name the URL it went to.
                asked.append(uri);
                return List.of(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort)));
            }

            // This method is abstract in ProxySelector and must be written out, but the failure
            // needs no handling here.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            UtilsMoreApps.requestMoreAppsPlist(context);
        } finally {
            // Restoring in finally keeps the closed-port proxy from reaching later tests, even
            // when requestMoreAppsPlist throws.
            ProxySelector.setDefault(system);
        }

        assertTrue(asked.toString(), asked.toString().contains("MoreAppsData.plist"));
        assertEquals("<plist><dict/></plist>", UtilsPreferences.getSavedMoreApps(context));
        assertEquals(threeDaysAgo, UtilsPreferences.getSavedMoreAppsTimestamp(context));
    }
}
