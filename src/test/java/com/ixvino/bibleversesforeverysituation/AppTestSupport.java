package com.ixvino.bibleversesforeverysituation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part for the tests, as a device and the app's server would give it: the stub server
 * reached through the JVM's proxy settings, Picasso's provider created, and a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static StubServer server;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        online();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixvino.bibleversesforeverysituation.com.squareup.picasso");
        Field instance = VersesDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((VersesDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    protected static void online() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Points the app at a closed port on this machine, so every request fails to connect. */
    protected static void offline() {
        System.setProperty("http.proxyPort", "1");
    }

    /**
     * Points the app at a server on this machine that answers each request, one at a time, with
     * this status and body after the delay.
     */
    protected static void answering(int status, String body, long delayMillis) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        s.start();
        System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
    }

    /**
     * Runs the main looper, its clock moving on (Picasso delivers after a short delay), until the
     * condition holds, giving network and database threads time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
