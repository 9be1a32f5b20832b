/*
 * Checks that server replies with error codes 20, 21 and 22 each end the session from a different
 * caller: the system-data refresh, the notifications screen and the sync upload. An ended token, a
 * zero token lifetime and a raised minimum app version on the stub server produce the three
 * replies. The session is judged by the logged-in preference; the first two also show a
 * logging-out dialog whose OK leads to the login screen, and the upload case also clears the
 * stored last-update date.
 */
package com.telletra.dki.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telletra.dki.AppTest;
import com.telletra.dki.R;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.HelperMethods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubhost.Driver;

/** Replies with ErrorCode 20, 21 or 22 end the session, whichever part of the app called. */
public class ForcedLogoutTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the stored logged-in flag, taken as false when it has never been set.
     */
    private boolean loggedIn() {
        return ApplicationSharedPreferences.getBooleanValue(context.getString(R.string.PREFS_LOGGED_IN), false, context);
    }

    /**
     * The dialog's text must name the reason before OK leads on to the login screen.
     */
    private void assertLoggedOutWith(Driver app, String message) {
        assertFalse(loggedIn());
        assertTrue(app.screenText().contains("Application is logging out | " + message));
        app.clickText("OK");
        assertEquals("LoginActivity", app.where());
    }

    @Test
    public void code20AnEndedTokenLogsOutOfTheRefresh() {
        Driver app = login("pm@example.com", "Office#2024");
        // The token is ended on the server only, so the app still believes it is logged in until
        // its next request.
        server.store().logout(HelperMethods.getAppClassInstance(context).getLoggedInUser().getData().getToken());
        app.menu("action_user").click("ll_user_action_refresh_system_data");
        assertLoggedOutWith(app, "User token is invalid. Redirecting to login page.");
    }

    @Test
    public void code22AnOldTokenLogsOutOfTheNotifications() {
        Driver app = login("pm@example.com", "Office#2024");
        // A zero lifetime makes the current token already too old on the next check.
        server.store().settings().addProperty("TokenLifetimeMinutes", 0);
        app.menu("action_user").click("ll_user_action_notifications");
        assertLoggedOutWith(app, "User token expired. Redirecting to login page.");
    }

    @Test
    public void code21AnAppUpdateLogsOutOfTheUploadAndForgetsTheLastUpdate() {
        Driver app = login("pm@example.com", "Office#2024");
        String lastUpdate = context.getString(R.string.PREFS_USER_LAST_UPDATE_DATE);
        // Login has stored a last-update date, so its clearing below is a real change.
        assertNotNull(ApplicationSharedPreferences.getStringValue(lastUpdate, null, context));
        // A level saved offline gives the queue something to upload when the mode returns to
        // default.
        SyncTest.addLevelOffline(1, "Loft");
        server.store().settings().addProperty("MinAppVersion", "5.4");
        SyncTest.waitForUploadGate(app);
        SyncTest.mode(app, "ll_default");
        assertFalse(loggedIn());
        // The last-update date is gone along with the session.
        assertNull(ApplicationSharedPreferences.getStringValue(lastUpdate, null, context));
        assertEquals("LoginActivity", app.where());
    }
}
