/*
 * Starts the server stand-in (stubs/server) once per test JVM, on a free loopback port, and points
 * the app's BaseApiClient at it through its base-URL setting (the system property dki.base.url),
 * and SettingsActivity's speed test at its 1 MB download (dki.speedtest.url), before the app is
 * created.
 */
package stubhost;

import java.io.IOException;

import stubserver.StubServer;

public final class Server {

    private static StubServer server;

    private Server() {
    }

    public static synchronized StubServer ensureStarted() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("the server stand-in did not start", e);
            }
            System.setProperty("dki.base.url", server.url());
            System.setProperty("dki.speedtest.url", server.url() + StubServer.SPEED_TEST + (1 << 20));
        }
        return server;
    }

    /** Gives the next test the seeded store. */
    public static synchronized void reset() {
        try {
            ensureStarted().reset();
        } catch (IOException e) {
            throw new IllegalStateException("the seed did not load", e);
        }
    }
}
