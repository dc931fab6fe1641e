package com.dorvitix.name;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.NameServer;

/**
 * Shared helpers for the Robolectric tests. One is a polling wait that drains the main looper. The
 * other is a JUnit rule that runs NameServer on a free port around each test and points
 * ApiConfig.baseUrl at it.
 */
final class TestSupport {

    // Runs the main looper until the condition holds: the app's worker threads post back to it.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms between checks, about five seconds in all. It then
        // fails with "timed out" if the condition is still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    // The stand-in server on this machine, with ApiConfig.baseUrl pointed at it; latest version 2.
    static class Server extends ExternalResource {
        private HttpServer server;

        void start(int latestVersion) throws Exception {
            // Stopping first lets a test start a server with another version without leaving the
            // earlier one running.
            stop();
            server = NameServer.start(0, latestVersion);
            ApiConfig.baseUrl = "http://localhost:" + server.getAddress().getPort();
        }

        @Override
        protected void before() throws Exception {
            start(2);
        }

        void stop() {
            if (server != null) {
                server.stop(0);
            }
        }

        @Override
        protected void after() {
            stop();
        }
    }
}
