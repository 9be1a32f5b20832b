package com.telletra.dki;

import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubhost.Driver;
import stubhost.HostRunner;
import stubhost.Server;
import stubserver.StubServer;

/**
 * Base of the job tests: the app under Robolectric from its launcher, against the server stand-in.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected final StubServer server = Server.ensureStarted();

    /** Starts the app at its launcher and logs in. */
    protected Driver login(String email, String password) {
        return new Driver().launch()
                .type("et_email", email)
                .type("et_password", password)
                .click("btn_login");
    }
}
