/*
 * Checks four rules of the job screens end to end through the Driver: which Details tabs a
 * technician gets, the cap on cause of loss photos, status updates made offline, and the reason
 * needed to put a job on hold. Each test opens the job through openJob and then asserts on the
 * screen, a toast or the stub server's store.
 */
package com.telletra.dki.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubhost.Driver;

/** The rules the details jobs rest on. */
public class DetailsRulesTest extends JobTest {

    @Test
    public void aTechnicianSeesOnlyTheDetailInternalStaffAndSiteAccessTabs() {
        // Logs in as the technician, so the tab set shown is the one that role gets.
        TabLayout tabs = (TabLayout) openJob("tech@example.com", "Details").find("tl_fragment_detail");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are read in tab order, so the assertion below checks both which tabs appear
            // and their order.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals("[Detail, Internal Staff, Site Access]", titles.toString());
    }

    @Test
    public void atMostSixPhotosShowTheCauseOfLoss() {
        photos(7);
        Driver app = openJob(PM, "Cause of Loss").row("rv_cause_of_loss_photos", 0);
        // The taps run past six photos, so the picker has to refuse the extra ones and show the
        // toast asserted below.
        app.row("rv_media", 0).longRow("rv_media", 1);
        for (int photo = 2; photo <= 7; photo++) {
            app.row("rv_media", photo);
        }
        assertEquals("Max Cause of Loss is 6 Photos", app.toast());
        assertTrue(app.screenText(), app.screenText().contains("6/6 Selected"));
        // The wait gives the save time to finish before the store is read.
        app.click("doneBtnn").waitSeconds(2);
        assertEquals(6, flagged("IsCause"));
        assertEquals(6, rows(app, "rv_cause_of_loss_photos")); // full: no upload tile
    }

    @Test
    public void statusesAddedOfflineAreQueuedAndSentWhenTheNetworkReturns() {
        // The network is cut before the status is added, so nothing can reach the server yet; the
        // store still holds its five status updates.
        Driver app = openJob(PM, "Details").clickText("Statuses").network(false);
        app.clickText("Site Inspected").type("et_status_notes", "Walked the site").click("btn_add");
        assertTrue(app.screenText(), app.screenText().contains("Site Inspected | Time:"));
        assertEquals(5, server.store().all("statusUpdates").size());

        app.waitSeconds(20).network(true).waitSeconds(6); // UploadingData starts 5 s after the network is back
        // After the network returns, the queued update becomes row 6 and its note is stored
        // against that same id.
        assertEquals(6, server.store().get("statusUpdates", 6).get("StatusID").getAsInt());
        assertEquals("Walked the site", server.store().where("statusNotes", "StatusUpdateID", 6).get(0).get("NoteValue").getAsString());
    }

    @Test
    public void onHoldNeedsAReason() {
        // Saving with the reason left empty puts the error on the reason field and leaves the
        // stored JobStatus at 2.
        Driver app = openJob(PM, "Details").click("tv_job_status").row("spinner_status", 12).click("btn_save");
        assertEquals(app.activity().getString(com.telletra.dki.R.string.err_on_hold_reason_must_be_provided),
                String.valueOf(((EditText) app.find("et_onhold_reason")).getError()));
        assertEquals(2, server.store().get("jobs", 1).get("JobStatus").getAsInt());
    }
}
