package com.telletra.dki.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telletra.dki.AppTest;
import com.telletra.dki.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import stubhost.Driver;

/** From the user popup: settings, what's new, notifications, pay cycle, refresh. */
public class UserMenuTest extends AppTest {

    /**
     * Used to check the shared report's authority and to read it back through the content
     * resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Driver open(String entry) {
        return login("pm@example.com", "Office#2024").menu("action_user").click(entry);
    }

    private static String text(Driver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void settingsKeepTheChoicesAndShareTheSyncReport() throws Exception {
        Driver app = open("ll_user_action_settings");
        // Each setting opens a dialog where a radio button is picked and iv_close closes it.
        app.click("ll_data_connection").click("rb_wifi").click("iv_close");
        app.click("ll_upload").click("rb_25mb").click("iv_close");
        assertEquals("Only Wi-Fi", text(app, "tv_connection_type"));
        assertEquals("25 MB", text(app, "tv_size"));
        app.click("ll_share_sync_report");
        // The newest intent that left the app is the chooser; the share intent it wraps sits in
        // EXTRA_INTENT.
        Intent chooser = app.outsideIntents().get(app.outsideIntents().size() - 1);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri report = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The report is served by a provider that the app declares, which Driver.launch created
        // for this test.
        assertEquals(context.getPackageName() + ".provider", report.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(report)) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The report is CSV, and the sync log holds a row for the level edit batch upload.
            assertTrue(csv, csv.contains(",UploadingData,mobileAPI/levelEditBatch,-1"));
        }
    }

    @Test
    public void theSpeedTestRatesTheDownload() {
        // Tapping the status starts the speed test, which shows an extra window while it runs.
        Driver app = open("ll_user_action_settings").click("tv_status");
        // Waits at most 10 simulated seconds, stopping as soon as only the activity's window is
        // left.
        for (int i = 0; i < 10 && app.roots().size() > 1; i++) {
            app.waitSeconds(1);
        }
        assertEquals(1, app.roots().size());
        // The status must be exactly one of the three ratings.
        assertTrue(text(app, "tv_status"), text(app, "tv_status").matches("POOR|AVERAGE|GOOD"));
    }

    @Test
    public void whatsNewShowsTheMessageAndMarksItRead() {
        Driver app = login("pm@example.com", "Office#2024");
        // One unread message on the server at login.
        assertEquals("1", text(app, "tv_badge"));
        app.menu("action_user").click("ll_whats_new").row("rv_whats_new", 0);
        assertTrue(app.screenText().contains("Pay cycle view | 2025-04-01T00:00:00 | Your timesheets are now grouped by pay period."));
        app.click("btn_mark_read");
        // The server record lists the reader in _ReadBy.
        assertTrue(server.store().get("whatsNew", 1).get("_ReadBy").toString().contains("1"));
        assertTrue(app.find("tv_no_whats_new").isShown());
        app.back();
        // Read through the activity, since Driver.find only returns shown views and would throw
        // for a gone badge.
        assertEquals(View.GONE, app.activity().findViewById(R.id.tv_badge).getVisibility());
    }

    @Test
    public void notificationsListTheUsersAndATapReadsOne() {
        Driver app = open("ll_user_action_notifications");
        assertTrue(app.screenText().contains("Job received | 15/05/2025 | J-00003 was received and has no staff yet."));
        assertTrue(app.screenText(), app.screenText().contains("Select All"));
        app.row("rv_notification", 0);
        // Row 0 is the server's notification with id 2.
        assertTrue(server.store().get("notifications", 2).get("_Read").getAsBoolean());
        // The only notification has been read, so the list shows its empty text.
        assertTrue(app.screenText().contains("No data found"));
        assertFalse(app.screenText().contains("J-00003 was received"));
    }

    @Test
    public void payCycleShowsThePayDatesOfTheServer() {
        // The anchor lies 3 days back, with 14-day periods: if today is D, the current period is
        // D-3 to D+11, the previous one D-17 to D-3, and the next pay date is D+11.
        LocalDate last = LocalDate.now().minusDays(3);
        server.store().settings().addProperty("PayAnchor", last + "T00:00:00");
        Driver app = open("ll_user_action_pay_cycle");
        assertEquals(last.minusDays(14) + " To " + last, text(app, "tv_previous_pay_period"));
        assertEquals(last + " To " + last.plusDays(14), text(app, "tv_current_pay_period"));
        assertEquals(last.plusDays(14).toString(), text(app, "tv_next_pay_date"));
    }

    @Test
    public void refreshingTheSystemDataBringsTheServersNews() {
        Driver app = login("pm@example.com", "Office#2024");
        JsonObject news = new JsonObject();
        news.addProperty("Topic", "Offline sync queue");
        // Added after login, so only the refresh can raise the badge from 1 to 2.
        server.store().insert("whatsNew", news);
        app.menu("action_user").click("ll_user_action_refresh_system_data");
        assertEquals("2", text(app, "tv_badge"));
    }
}
