/*
 * Covers the login screen: a refused login followed by a good one, a password reset mail, and the
 * privacy policy link. Each test either logs in or launches a fresh Driver at the manifest's
 * launcher activity, then checks toasts, the current activity and fragment, the server's mail
 * store and the intents that leave the app.
 */
package com.telletra.dki.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telletra.dki.AppTest;
import com.telletra.dki.R;

import org.junit.Test;

import stubhost.Driver;

/** The start: jobs 1 to 3 (log in, reset password, privacy policy) from the login screen. */
public class StartTest extends AppTest {

    @Test
    public void logInShowsTheServersRefusalThenMyJobs() {
        // A wrong password keeps the user on LoginActivity and shows the server's message as a
        // toast.
        Driver app = login("pm@example.com", "Wrong#2024");
        assertEquals("The e-mail or password is not correct.", app.toast());
        assertEquals("LoginActivity", app.where());

        // Only the password is retyped; the e-mail entered before stays in its field.
        app.type("et_password", "Office#2024").click("btn_login");
        assertEquals("ProjectsActivity / MyJobFragment", app.where());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("J-00001") && screen.contains("J-00002"));
        // J-00003 is not one of this user's jobs.
        assertFalse(screen, screen.contains("J-00003"));
    }

    @Test
    public void resetPasswordHasTheServerMailMe() {
        Driver app = new Driver().launch().click("tv_forgot_password");
        app.type("et_email", "not-an-address").click("btn_send");
        // A malformed address sends nothing to the server, so no mail is stored.
        assertEquals(0, server.store().all("mails").size());

        app.type("et_email", "tech@example.com").click("btn_send");
        assertEquals("Success", app.toast());
        assertFalse(app.screenText().contains("Forgot Password"));
        String mails = String.valueOf(server.store().all("mails"));
        assertTrue(mails, mails.contains("tech@example.com") && mails.contains("Password reset"));
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        Driver app = new Driver().launch().click("tv_privacy_policy");
        // The browser intent leaves the app and is not followed, so the login screen stays on top.
        Intent browser = app.outsideIntents().get(app.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.activity().getString(R.string.privacy_policy_url), browser.getDataString());
        assertEquals("LoginActivity", app.where());
    }
}
