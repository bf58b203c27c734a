package com.jaldevia.swan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldevia.swan.server.SwanServer;

/** The backend stand-in (stubs/server) in-process on 127.0.0.1:8686, with the app pointed at it. */
public final class Backend implements AutoCloseable {
    public static final String URL = "http://127.0.0.1:8686";
    public final SwanServer server;

    private Backend(SwanServer server) {
        this.server = server;
    }

    public static Backend start() throws Exception {
        System.setProperty("swan.baseUrl", URL);
        System.setProperty("swan.bcrUrl", URL + "/bcr");
        return new Backend(SwanServer.start(8686));
    }

    /** Runs the main looper for about ms milliseconds, so that answers from the network threads are delivered. */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.close();
    }
}
