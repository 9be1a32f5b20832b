package com.telletra.dki;

import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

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

    /** The drawer's Sub Details items, in their order under its "Details" group. */
    private static final List<String> SUB_DETAILS = Arrays.asList("Details", "Cause of Loss",
            "Emergency Services Report", "Pre-Existing Damage", "Subrogation", "Salvage");

    /**
     * From My Jobs, opens a job at a drawer item: taps the job's row (confirming its download
     * first when it is not on the device yet, then tapping it again), and picks the item in the
     * job menu drawer ("Rooms", "Media"...; a Sub Details item such as "Details" through its
     * group). Ends in MainActivity.
     */
    protected static Driver openJob(Driver app, String friendlyId, String drawerItemText) {
        app.clickText(friendlyId);
        if (app.screenText().contains(app.activity().getString(R.string.job_download_selected_title, friendlyId))) {
            app.click("btn_confirm").clickText(friendlyId);
        }
        int sub = SUB_DETAILS.indexOf(drawerItemText);
        if (sub < 0) {
            return app.clickText(drawerItemText);
        }
        // the group row, then its child (rows: job id, Exit Job, the group, its items)
        return app.clickText("Details").row("nav_details", 3 + sub);
    }

    /** Logs in as a seeded user (pm@ or tech@example.com) and opens J-00001 at this drawer item. */
    protected Driver openJob(String email, String drawerItem) {
        return openJob(login(email, email.equals("pm@example.com") ? "Office#2024" : "Field#2024"), "J-00001", drawerItem);
    }

    /** Starts the app at its launcher and logs in. */
    protected Driver login(String email, String password) {
        return new Driver().launch()
                .type("et_email", email)
                .type("et_password", password)
                .click("btn_login");
    }
}
