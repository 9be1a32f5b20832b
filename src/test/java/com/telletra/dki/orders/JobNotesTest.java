/*
 * Tests a job's notes screen against the test server: listing, searching and filtering by audience
 * or job type, adding and editing notes with their mails, queuing a note while offline, opening
 * attachments, and an offline edit the server refuses. officeNote seeds rows beside the server's
 * own note. notes and collect read what the list actually shows in its web views, while storedNote
 * and mailsTo read back what reached the server. The tall screen from the Config keeps every row
 * laid out, since notes sees only rows that are shown.
 */
package com.telletra.dki.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletra.dki.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubhost.Driver;

/** A job's notes, read, searched, filtered, added (online and queued offline), edited and their attachments opened. */
@Config(qualifiers = "h1200dp") // a tall phone: the filter's categories and the notes fit on one screen
public class JobNotesTest extends AppTest {

    /** A note someone wrote on job 1 in the office. */
    private JsonObject officeNote(String text, int audience, int jobType) {
        // Fixed fields for an office note on job 1 with no room and no attachments; the text,
        // audience and job type are filled in below.
        JsonObject note = JsonParser.parseString("{\"_JobID\":1,\"RoomID\":0,\"UpdatedBy\":\"Office\",\"UpdaterUserID\":9,"
                + "\"CreateDate\":\"2025-05-03T09:00:00\",\"UpdatedDate\":\"2025-05-03T09:00:00\",\"NoteAttachments\":[]}").getAsJsonObject();
        note.addProperty("Note", "<p>" + text + "</p>");
        note.addProperty("NoteRaw", text);
        // Audience 0 gives an empty array, meaning no audience; any other value becomes a
        // one-element array.
        note.add("NoteAudience", JsonParser.parseString(audience == 0 ? "[]" : "[" + audience + "]"));
        note.add("JobTypeIDs", JsonParser.parseString("[" + jobType + "]"));
        // Returns what the store's insert gives back; later tests read from it the NoteID the
        // store added.
        return server.store().insert("notes", note);
    }

    /** The notes' texts as their rows show them (each in a web view), top to bottom. */
    static List<String> notes(Driver app) {
        List<String> texts = new ArrayList<>();
        collect(app.find("rv_document"), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof WebView && v.isShown()) {
            // Takes the HTML the row last loaded through loadDataWithBaseURL and strips every tag,
            // so a stored <p>text</p> compares as plain text; only a shown web view adds its text.
            texts.add(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", ""));
        } else if (v instanceof ViewGroup) {
            // Walks each child depth-first, so the texts come out in the view tree's child order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void notesAreSearchedAndFilteredByAudienceOrJobType() {
        officeNote("Drywall cut in the den.", 11, 2);
        officeNote("Contents boxed in the den.", 1, 3);
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Job Notes");
        assertEquals(List.of("Moisture mapped in the basement.", "Drywall cut in the den.", "Contents boxed in the den."), notes(app));

        // Upper case and a trailing space still match both den notes, so the search ignores case
        // and that space.
        app.type("et_search_view", "DEN ");
        assertEquals(List.of("Drywall cut in the den.", "Contents boxed in the den."), notes(app));

        // audience Project Manager or job type Emergency, then the search within those
        app.click("iv_filter").clickText("Project Manager").clickText("Emergency").click("btn_apply");
        // The filter applies with the search still set: the contents note (audience 1, type 3)
        // matches neither filter choice and drops out, while the drywall note with audience 11
        // stays.
        assertEquals(List.of("Drywall cut in the den."), notes(app));
        app.type("et_search_view", "");
        // Clearing the search leaves the filter in place, and the seeded basement note shows again
        // beside the drywall note.
        assertEquals(List.of("Moisture mapped in the basement.", "Drywall cut in the den."), notes(app));

        assertTrue(app.type("et_search_view", "attic").screenText().contains("No data found"));
    }

    /** A sub job of a type the app has no name for: the notes filter still opens. */
    @Test
    public void notesFilterOpensWithASubJobOfAnUnnamedType() {
        // Type 99 has no name in the app; the filter screen must still open with this sub job
        // present.
        server.store().insert("subJobs", JsonParser.parseString("{\"_JobID\":1,\"JobTypeID\":99,\"SubJobType\":99}").getAsJsonObject());
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Job Notes");
        assertEquals("JobNoteFilterActivity", app.click("iv_filter").where());
    }

    private JsonObject storedNote(String text) {
        // Matches on NoteRaw, the plain text, and returns the first match, or null when there is
        // none.
        List<JsonObject> found = server.store().where("notes", n -> text.equals(n.get("NoteRaw").getAsString()));
        return found.isEmpty() ? null : found.get(0);
    }

    private String mailsTo() {
        return server.store().all("mails").toString();
    }

    @Test
    public void aNewNoteGoesToTheServerAndIsMailedToItsAudience() {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Job Notes").click("fab_add_note");
        // Sending with no text is refused with a toast.
        app.click("btn_send");
        assertEquals("Please enter note value", ShadowToast.getTextOfLatestToast());

        // Two audiences are chosen; with the typed address they give NoteAudience [4,11] and a
        // mail to both that address and the logged-in user.
        app.click("multi_sp_audience").clickText("Project Manager").clickText("Email Address").clickText("OK");
        app.type("et_label", "owner@example.com").click("ib_add_label");
        app.type("re_add_notes", "<p>Fans moved to the den.</p>").click("btn_send");
        assertEquals("MainActivity / JobNotesFragment", app.where());
        assertTrue(notes(app).contains("Fans moved to the den."));
        JsonObject note = storedNote("Fans moved to the den.");
        assertEquals("[4,11]", note.get("NoteAudience").toString());
        assertEquals("[1]", note.get("JobTypeIDs").toString());
        assertTrue(mailsTo(), mailsTo().contains("\"To\":[\"owner@example.com\",\"pm@example.com\"]"));
    }

    @Test
    public void editingANoteChangesItOnTheServerAndResendsItsMail() {
        // Audience 4 plus a stored audience email, so the edit screen shows the Email Address
        // choice filled with that address.
        officeNote("Drywall cut in the den.", 4, 1).addProperty("AudienceEmails", "owner@example.com");
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Job Notes");
        app.clickText("Office");
        assertEquals("Edit Job Note | Email Address | owner@example.com",
                app.screenText().replaceAll("(?s).*(Edit Job Note).*(Email Address).*(owner@example.com).*", "$1 | $2 | $3"));
        assertTrue(app.screenText(), app.screenText().contains("03 May 2025 | 15:00")); // 09:00 Mountain, in device time
        // Ticking resend makes the save send a new mail with the edited text; the audience stays
        // [4].
        app.type("re_add_notes", "<p>Drywall cut and bagged.</p>").click("checkbox_resend_email_notification").click("btn_send");
        assertTrue(notes(app).contains("Drywall cut and bagged."));
        assertEquals("[4]", storedNote("Drywall cut and bagged.").get("NoteAudience").toString());
        assertTrue(mailsTo(), mailsTo().contains("Drywall cut and bagged."));
    }

    @Test
    public void aNoteAddedOfflineIsSentByTheSyncQueue() {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Job Notes").waitSeconds(1);
        app.click("btn_offline_online").click("ll_offline");
        app.click("fab_add_note").type("re_add_notes", "<p>Dehumidifier emptied.</p>").click("btn_send");
        assertTrue(notes(app).contains("Dehumidifier emptied."));
        // Offline, the note shows in the list at once but is not yet on the server.
        assertEquals(null, storedNote("Dehumidifier emptied."));

        // After the wait and the switch back online, the queued note reaches the server tagged
        // with job type [1].
        app.waitSeconds(21).click("btn_offline_online").click("ll_default");
        assertEquals("[1]", storedNote("Dehumidifier emptied.").get("JobTypeIDs").toString());
    }

    @Test
    public void aNoteAttachmentIsDownloadedShownAndKeptForOfflineUse() throws Exception {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Job Notes").clickText("basement.png");
        assertEquals("AttachmentViewActivity", app.where());
        int fileId = server.store().get("notes", 1).getAsJsonArray("NoteAttachments").get(0).getAsJsonObject().get("NoteAttachmentID").getAsInt();
        // The download is kept in the app's files under the job id, the attachment id and its
        // name, and its bytes must equal the server's file.
        File onDevice = new File(app.activity().getFilesDir(), "DKI/1/Attachment/jobnote/" + fileId + "/basement.png");
        assertArrayEquals(server.store().file(fileId).bytes, Files.readAllBytes(onDevice.toPath()));

        // Offline, another attachment of the notes still opens in the viewer.
        app.back().click("btn_offline_online").click("ll_offline").clickText("readings.txt");
        assertEquals("AttachmentViewActivity", app.where());
    }

    /** An edit made offline to a note the office then deletes is refused and listed as failed, not lost. */
    @Test
    public void anOfflineEditTheServerRefusesIsListedAsFailed() {
        // With one allowed attempt, a single refusal moves the edit to failed.
        server.store().settings().addProperty("MaxSyncAttempts", 1);
        // This note is created and removed before the app opens the job, so it never reaches the
        // list.
        server.store().delete("notes", officeNote("Carpet lifted.", 0, 1).get("NoteID").getAsInt());
        int id = officeNote("Drywall cut in the den.", 0, 1).get("NoteID").getAsInt();
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Job Notes").waitSeconds(1);
        app.click("btn_offline_online").click("ll_offline").clickText("Office");
        app.type("re_add_notes", "<p>Drywall cut and bagged.</p>").click("btn_send");
        // The edited note is deleted on the server while the edit waits in the queue, so its sync
        // is refused.
        server.store().delete("notes", id);
        app.waitSeconds(21).click("btn_offline_online").click("ll_default");
        // nothing left pending; the edit is under Failed Sync
        String queue = app.menu("action_user").click("ll_user_action_sync_queue").screenText();
        // The pending list shows No data found, and the failed list holds the edit with the job
        // and its new text.
        assertTrue(queue, queue.contains("No data found | Note | J-00001 - <p>Drywall cut and bagged.</p>"));
    }
}
