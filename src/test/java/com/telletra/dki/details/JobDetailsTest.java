/*
 * Drives each tab of the Details page of job J-00001 and asserts both on the screen text and on
 * the stub server's store, so each test shows that a UI action reached the server. Two helpers are
 * shared: editContact climbs from a contact's name to the row that holds its edit icon, and last
 * returns the newest intent the app sent outside itself, such as navigation or mail.
 */
package com.telletra.dki.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import stubhost.Driver;

/** The Details page of a downloaded job and its tabs. */
public class JobDetailsTest extends JobTest {

    @Test
    public void detailShowsTheJobItsPrimaryContactAndNavigatesToTheSite() {
        Driver app = openJob(PM, "Details");
        String screen = app.screenText();
        // Screen text joins the visible texts with " | ", so this single check pins the order of
        // status, contact, address, descriptions and contacts.
        assertTrue(screen, screen.contains("Scoping | Chris Walker | 12 Elm Street , Riverside ,  British Columbia , R1V 2E3"
                + " | Description | Water mitigation and rebuild | Loss description | Kitchen supply line burst, water in the basement"
                + " | Contacts | Chris Walker | Primary contact"));
        app.click("iv_map");
        // Tapping the map icon must send a navigation intent whose query is the job's address.
        assertEquals("google.navigation:q=12 Elm Street , Riverside , British Columbia , R1V 2E3", last(app).getDataString());
    }

    @Test
    public void editSavesTheJobAndItsLanguage() {
        Driver app = openJob(PM, "Details");
        app.click("editDetails").type("et_city", "Lakeside").click("rb_fr").click("btn_upload");
        // The job is read from the store after saving, so the city and the French flag show that
        // the edit reached the server.
        JsonObject job = server.store().get("jobs", 1);
        assertEquals("Lakeside", job.get("InsuredCity").getAsString());
        assertTrue(job.get("IsFrench").getAsBoolean());
        assertTrue(app.screenText(), app.screenText().contains("12 Elm Street , Lakeside"));
    }

    @Test
    public void notSoldTakesAReasonAndTheSubJobsItCovers() {
        Driver app = openJob(PM, "Details");
        app.click("tv_job_status").row("spinner_status", 3).row("spinner_notsold_reason", 1);
        app.click("spinner_job_type").clickText("Reconstruction").clickText("OK").click("btn_save");
        JsonObject job = server.store().get("jobs", 1);
        assertEquals(3, job.get("JobStatus").getAsInt());
        assertEquals(1, job.get("_NotSoldID").getAsInt());
        // Exactly one update for sub job 12 with status 3 shows that the sub job picked in the
        // dialog got the status.
        assertEquals(1, server.store().where("statusUpdates", s -> s.get("SubJobID").getAsInt() == 12
                && s.get("StatusID").getAsInt() == 3).size());
        assertTrue(app.screenText(), app.screenText().contains("02/05/2025 | Not Sold | Chris Walker"));
    }

    @Test
    public void contactsAreAddedEditedAndDeleted() {
        Driver app = openJob(PM, "Details");
        app.click("btn_contact_add").type("et_name", "Jamie Walker").type("et_email", "jamie@example.com")
                .type("et_phone_number", "555-0999").click("btn_save");
        // The new contact row shows under the primary contact.
        assertTrue(app.screenText(), app.screenText().contains("Primary contact | Relation | Owner"));
        JsonObject jamie = server.store().where("contacts", c -> c.get("Name").getAsString().equals("Jamie Walker")).get(0);
        assertEquals(1, jamie.get("ContactType").getAsInt());

        editContact(app, "Jamie Walker").type("et_phone_number", "555-0888").click("btn_save");
        // jamie was fetched before the edit, so this passes only if the store updates that same
        // object in place.
        assertEquals("555-0888", jamie.get("Phone").getAsString());

        editContact(app, "Jamie Walker").click("btn_delete");
        assertTrue(server.store().where("contacts", c -> c.get("Name").getAsString().equals("Jamie Walker")).isEmpty());
        // The delete has to clear the contact from both the store and the screen.
        assertTrue(app.screenText(), !app.screenText().contains("Jamie Walker"));
    }

    @Test
    public void statusMilestonesAreAddedWithAndWithoutANote() {
        Driver app = openJob(PM, "Details").clickText("Statuses");
        app.clickText("Site Inspected").type("et_status_notes", "Walked the site").click("btn_add");
        app.clickText("Work Started").click("btn_add");
        // Updates with an id above 5 are the two just added, in the order they were made.
        List<JsonObject> added = server.store().where("statusUpdates", s -> s.get("StatusUpdateID").getAsInt() > 5);
        assertEquals(6, added.get(0).get("StatusID").getAsInt());
        // The second update carries no note, and it is tied to sub job 11.
        assertEquals(21, added.get(1).get("StatusID").getAsInt());
        assertEquals(11, added.get(1).get("SubJobID").getAsInt());
        List<JsonObject> notes = server.store().where("statusNotes", n -> n.get("StatusUpdateID").getAsInt() == 6);
        assertEquals("Walked the site", notes.get(0).get("NoteValue").getAsString());
        // The update without a note, id 7, gets no note row.
        assertTrue(server.store().where("statusNotes", n -> n.get("StatusUpdateID").getAsInt() == 7).isEmpty());
        assertTrue(app.screenText(), app.screenText().contains("Site Inspected | Time:"));
    }

    @Test
    public void aJobTypeAddsASubJobAndItsStatusTab() {
        Driver app = openJob(PM, "Details").clickText("Statuses").click("btn_job_type_create");
        // The type is read from the spinner's default selection before Add, to compare with what
        // gets stored.
        String type = ((Spinner) app.find("spinner_job_type")).getSelectedItem().toString();
        app.click("btn_add");
        List<JsonObject> subJobs = server.store().where("subJobs", "_JobID", 1);
        // A third sub job now exists for the job, and its type name is looked up through the
        // JobTypes list.
        assertEquals(3, subJobs.size());
        assertEquals(type, server.store().listItem("JobTypes", "JobTypeID", subJobs.get(2).get("JobTypeID").getAsInt())
                .get("JobTypeName").getAsString());
        assertTrue(app.screenText(), app.screenText().contains("Reconstruction | " + type));
    }

    @Test
    public void internalStaffIsAssignedAndRemoved() {
        Driver app = openJob(PM, "Details").clickText("Internal Staff");
        app.click("ib_technicians").clickText("Jordan Lee").click("btn_ok");
        ViewGroup chip = (ViewGroup) app.findText("Sam Taylor").getParent();
        chip.getChildAt(1).performClick(); // its cross
        app.click("fab_internal_staff");
        // Saving with the floating button stores only the new pick's id, 3, which shows both the
        // removal and the addition took effect.
        assertEquals("[3]", server.store().get("jobs", 1).get("_Technicians").toString());
    }

    @Test
    public void aStaffMemberRemovedAndAddedBackStaysOnTheJob() {
        Driver app = openJob(PM, "Details").clickText("Internal Staff");
        ViewGroup chip = (ViewGroup) app.findText("Sam Taylor").getParent();
        chip.getChildAt(1).performClick(); // its cross
        app.click("ib_technicians").clickText("Sam Taylor").click("btn_ok").click("fab_internal_staff");
        // The id that was removed and added back stays on the job once, with no duplicate and no
        // removal.
        assertEquals("[2]", server.store().get("jobs", 1).get("_Technicians").toString());
    }

    @Test
    public void claimContactsListTheClaimsPeopleToMail() {
        Driver app = openJob(PM, "Details").clickText("Claim Contacts");
        assertTrue(app.screenText(), app.screenText().contains("Adjuster | Northwind Insurance | Business | Morgan Reid | 555-0401"));
        app.clickText("adjuster@example.com");
        // Tapping the adjuster's address sends a mailto intent for it.
        assertEquals("mailto:adjuster@example.com", last(app).getDataString());
    }

    @Test
    public void siteAccessKeepsCodesAndNotes() {
        Driver app = openJob(PM, "Details").clickText("Site Access");
        app.click("btn_new_code").type("et_code_type", "Garage").type("et_access_code", "7788").click("btn_add");
        app.type("et_notes", "Key under the mat").click("btn_add");
        // The new code and the new note are each stored exactly once.
        assertEquals(1, server.store().where("accessCodes", c -> c.get("ACValue").getAsString().equals("7788")).size());
        assertEquals(1, server.store().where("accessNotes", n -> n.get("ACValue").getAsString().equals("Key under the mat")).size());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("New Code | Garage | 7788") && screen.contains("Lockbox | 4821") && screen.contains("Add | pmorgan | ")
                && screen.contains(" | Key under the mat | Pat Morgan"));
        // a contact being added has nothing to delete
        String dialog = app.click("btn_contact_add").screenText();
        // A contact that is only being added shows no Delete button.
        assertTrue(dialog, !dialog.contains("Delete"));
    }

    /** Taps the edit icon of the contact row showing this name. */
    private static Driver editContact(Driver app, String name) {
        android.view.View row = app.findText(name);
        // Walks up from the name until a view contains an edit icon, so the icon found is the one
        // in the row holding this name.
        while (row.findViewById(com.telletra.dki.R.id.iv_edit) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(com.telletra.dki.R.id.iv_edit).performClick();
        // settle lets the UI finish reacting before the Driver is handed back.
        return app.settle();
    }

    private static Intent last(Driver app) {
        List<Intent> outside = app.outsideIntents();
        // Returns the most recent outside intent; this throws when the app has sent none.
        return outside.get(outside.size() - 1);
    }
}
