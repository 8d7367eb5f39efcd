/*
 * Test data for the more-apps screens. The constructor encodes one red 8x4 PNG and starts a
 * loopback HttpServer that answers every path with it and counts requests per path. plist() builds
 * the catalogue whose image URLs point at that server through base, so tests can check which
 * images were fetched with requestsFor. close() must be called after each test: it stops the
 * server and resets the static more-apps state on BaseActivity.
 */
package com.cytelix.pedometer.reboot.free;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cytelix.pedometer.reboot.free.activity.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The more-apps tests' data: a plist of one bundle page and two apps, the first one new, whose
 * images an HttpServer on 127.0.0.1 serves (an 8x4 PNG for every path), counting requests.
 */
public final class MoreAppsFixture {

    /**
     * Keyed by request path, for example "/runner-icon". A concurrent map is used because the
     * server handles requests off the test thread.
     */
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    /**
     * Always ends in a slash, so an image name is appended directly.
     */
    public final String base;
    private final HttpServer server;

    public MoreAppsFixture() throws IOException {
        Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // Port 0 lets the system choose a free port, and the socket listens only on the loopback
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Counted before the response is sent, so a request that fails while writing is still
            // recorded.
            requests.computeIfAbsent(exchange.getRequestURI().getPath(), p -> new AtomicInteger())
                    .incrementAndGet();
            // The length is known in advance, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int requestsFor(String name) {
        // The name is given without the leading slash, for example "runner-icon" after Runner's
        // icon is fetched.
        AtomicInteger count = requests.get("/" + name);
        return count == null ? 0 : count.get();
    }

    public String plist() {
        // Runner comes first and is the only app with is_new 1. The bundle "Pack" is not new and
        // has an empty buttons array.
        return "<plist><dict><key>apps</key><array>"
                + app("Runner", 1) + app("Swimmer", 0)
                + "</array><key>bundles</key><array><dict>"
                + "<key>name</key><string>Pack</string><key>is_new</key><integer>0</integer>"
                + "<key>iconUrl</key><string>" + base + "pack-icon</string>"
                + "<key>backgroundUrl</key><string>" + base + "pack-bg</string>"
                + "<key>buttons</key><array/></dict></array></dict></plist>";
    }

    private String app(String name, int isNew) {
        // The lowercase name builds every URL, so "Runner" gets base + "runner-icon" and base +
        // "runner-banner".
        String lower = name.toLowerCase();
        return "<dict><key>name</key><string>" + name + "</string>"
                + "<key>url</key><string>https://apps.example/" + lower + "</string>"
                + "<key>icon</key><string>" + base + lower + "-icon</string>"
                + "<key>banner568</key><string>" + base + lower + "-banner</string>"
                + "<key>is_new</key><integer>" + isNew + "</integer></dict>";
    }

    /** Stops the server and empties the more-apps state BaseActivity shares between screens. */
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
        // These fields are static and outlive the activities, so without this reset the next test
        // would start with this test's apps, bundles and alert count.
        BaseActivity.apps = new ArrayList<>();
        BaseActivity.bundlePages = new ArrayList<>();
        BaseActivity.MORE_APPS_ALERTS_COUNT = 0;
    }

    /** Runs the main looper until condition holds, for at most 10 s of background work. */
    public static void await(String what, BooleanSupplier condition) {
        // 10 s in nanoseconds, measured in real time, not looper time.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs tasks the background threads posted to the main thread, which may be what makes
            // the condition true.
            ShadowLooper.idleMainLooper();
        }
    }
}
