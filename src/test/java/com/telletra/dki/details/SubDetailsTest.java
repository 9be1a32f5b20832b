/*
 * Drives the damage sub-detail screens of an opened job through the test driver, then checks what
 * the stub server's store holds afterward. Each test opens the job as the project manager on one
 * drawer entry, fills spinners and text fields, and saves. It then reads back the job's
 * sub-documents record through subDocs, the technician answers record, the media flags, or the
 * sent mails. Some tests seed the store first to show that stored values the screen does not edit
 * survive a save. The photo tests reuse JobTest's photos and flagged helpers and count grid cells
 * with rows.
 */
package com.telletra.dki.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import stubhost.Driver;

/** The damage sub details of a job, their photos, and submitting the job to RED. */
public class SubDetailsTest extends JobTest {

    @Test
    public void causeOfLossIsSaved() {
        Driver app = openJob(PM, "Cause of Loss");
        // row picks spinner entries by position. Per the assertions below, position 2 of the
        // loss-type spinner reads "Water" and is stored as LossType 2. Position 2 of the category
        // spinner is stored as DamageRestoCat 1, so position and saved code are not the same for
        // every spinner.
        app.row("sp_cause_of_loss_type", 2).row("sp_cause_of_loss_damage_category", 2)
                .type("et_cause_of_loss_col", "Supply line").type("et_additional_site_details", "Kitchen and basement").click("saveBtn");
        assertEquals("Water", ((Spinner) app.find("sp_cause_of_loss_type")).getSelectedItem());
        JsonObject cause = subDocs().getAsJsonObject("CauseOfLoss");
        assertEquals(2, cause.get("LossType").getAsInt());
        assertEquals(1, cause.get("DamageRestoCat").getAsInt());
        assertEquals("Supply line", cause.get("CauseOfLoss").getAsString());
        assertEquals("Kitchen and basement", cause.get("LossDescription").getAsString());
        assertEquals("Saved!", app.toast());
    }

    @Test
    public void anUnchosenSmokeOdourStaysUnchosenOnTheNextSave() {
        // The first save chooses Fire but leaves the smoke-odour spinner untouched. back returns
        // to the job list, so the job can be reopened by its number and saved a second time.
        Driver app = openJob(PM, "Cause of Loss").select("sp_cause_of_loss_type", "Fire").click("saveBtn").back();
        openJob(app, "J-00001", "Cause of Loss").click("saveBtn");
        assertEquals("Select smoke odour", ((Spinner) app.find("sp_cause_of_loss_damage_smoke_odor")).getSelectedItem());
        // -1 is the stored value expected for a smoke odour that was never chosen, matching the
        // spinner that still shows its prompt text.
        assertEquals(-1, subDocs().getAsJsonObject("CauseOfLoss").get("SmokeOdor").getAsInt());
    }

    @Test
    public void emergencyServicesReportAnswersAreSaved() {
        Driver app = openJob(PM, "Emergency Services Report");
        // Passing screenText as the message prints the whole screen when the check fails. The
        // expected text relies on screenText putting " | " between neighbouring views.
        assertTrue(app.screenText(), app.screenText().contains("Was the source of the loss stopped? * | Yes | No | Who stopped it?"));
        app.click("rb_no").click("saveBtn");
        // Answers are keyed by question id under _ByQuestion. Clicking rb_no must store question 1
        // as false, while question 3 is expected to read true even though this test never touches
        // it.
        JsonObject answers = server.store().get("techAnswers", 1).getAsJsonObject("_ByQuestion");
        assertFalse(answers.getAsJsonObject("1").get("YesNoQ").getAsBoolean());
        assertTrue(answers.getAsJsonObject("3").get("YesNoQ").getAsBoolean());
    }

    @Test
    public void aStoredSubAnswerIsKeptOnSave() {
        server.store().list("TechnicianQuestions").get(0).getAsJsonObject().getAsJsonArray("SubQuestions")
                .get(0).getAsJsonObject().addProperty("YesNoQ", true);
        server.store().put("techAnswers", JsonParser.parseString(
                "{\"JobID\": 1, \"_ByQuestion\": {\"1\": {\"YesNoQ\": true}, \"2\": {\"YesNoQ\": false}}}").getAsJsonObject());
        openJob(PM, "Emergency Services Report").click("saveBtn");
        JsonObject answers = server.store().get("techAnswers", 1).getAsJsonObject("_ByQuestion");
        // String.valueOf compares the raw JSON element, so a missing YesNoQ (the text "null")
        // fails the equality instead of throwing on getAsBoolean.
        assertEquals("false", String.valueOf(answers.getAsJsonObject("2").get("YesNoQ")));
    }

    @Test
    public void preExistingDamageIsSaved() {
        openJob(PM, "Pre-Existing Damage").type("et_pre_existing_damage_comments", "Old stain on the ceiling").click("saveBtn");
        assertEquals("Old stain on the ceiling", subDocs().get("UnrelatedInfo").getAsString());
    }

    @Test
    public void subrogationIsSaved() {
        Driver app = openJob(PM, "Subrogation");
        // Position 1 of the name spinner must map to user id 1 together with that user's display
        // name, so the saved record carries both.
        app.row("sp_subrogation_name", 1).type("et_subrogation_comments", "Failed hose kept").click("saveBtn");
        JsonObject subrogation = subDocs().getAsJsonObject("Subrogation");
        assertEquals("Pat Morgan", subrogation.get("CollectedBy").getAsString());
        assertEquals(1, subrogation.get("UserID").getAsInt());
        assertEquals("Failed hose kept", subrogation.get("Comments").getAsString());
    }

    @Test
    public void aStoredSubrogationDateIsKeptOnSave() {
        // Seeds a stored Subrogation that already has a collection date. The screen only edits the
        // comments, so the check shows the save merges into the stored record instead of replacing
        // it and losing CollectedOn.
        server.store().put("subDocs", JsonParser.parseString("{\"JobID\": 1, \"Subrogation\": {\"UserID\": 1, "
                + "\"CollectedBy\": \"Pat Morgan\", \"CollectedOn\": \"2025-05-03T00:00:00\", \"Comments\": \"Hose kept\"}}").getAsJsonObject());
        openJob(PM, "Subrogation").type("et_subrogation_comments", "Hose and valve kept").click("saveBtn");
        assertEquals("2025-05-03T00:00:00", subDocs().getAsJsonObject("Subrogation").get("CollectedOn").getAsString());
    }

    @Test
    public void salvageIsSaved() {
        openJob(PM, "Salvage").type("et_salvage_comments", "Dining chairs kept").click("saveBtn");
        assertEquals("Dining chairs kept", subDocs().get("Salvage").getAsString());
    }

    @Test
    public void photosArePickedForTheCauseOfLoss() {
        photos(3);
        Driver app = openJob(PM, "Cause of Loss");
        // The media grid's taps, long-press and counter below decide which photos are picked; the
        // counter text must report two selected.
        app.row("rv_cause_of_loss_photos", 0); // the upload tile opens the job's photos
        app.row("rv_media", 0).longRow("rv_media", 1).row("rv_media", 3);
        assertTrue(app.screenText(), app.screenText().contains("2/6 Selected"));
        // waitSeconds(2) gives the flag update time to reach the store before flagged counts media
        // whose IsCause is true.
        app.click("doneBtnn").waitSeconds(2);
        assertEquals(2, flagged("IsCause"));
        // rows counts adapter items, so the two picked photos plus the upload tile at position 0
        // make 3.
        assertEquals(3, rows(app, "rv_cause_of_loss_photos")); // the two and the upload tile
    }

    @Test
    public void aCausePhotoUnpickedOfflineIsNoLongerTheCause() {
        photos(1);
        // Switches the app to offline mode through the toggle and its menu entry before any photo
        // is picked.
        Driver app = openJob(PM, "Cause of Loss").click("btn_offline_online").click("ll_offline");
        app.row("rv_cause_of_loss_photos", 0).row("rv_media", 0).longRow("rv_media", 1).click("doneBtnn").waitSeconds(2);
        // The second round starts from cell 1, the photo picked in the first round, and repeats
        // the same grid gestures, which must now unpick it.
        app.row("rv_cause_of_loss_photos", 1).row("rv_media", 0).longRow("rv_media", 1).click("doneBtnn").waitSeconds(2);
        assertEquals(1, rows(app, "rv_cause_of_loss_photos")); // the upload tile alone
    }

    @Test
    public void theJobIsSubmittedToRed() {
        Driver app = openJob(PM, "Submit to RED");
        // where reports the name of the activity now in front.
        assertEquals("SubmitToRedActivity", app.where());
        app.click("sp_sub_job_id").clickText("Emergency").clickText("OK").click("category2");
        app.click("sp_audience").clickText("Pat Morgan").clickText("OK");
        app.type("assignment_notes_edit_text", "Please review the drying plan").click("send");
        assertTrue(app.screenText(), app.screenText().contains("This job has been submitted to RED."));
        JsonObject red = server.store().all("redFiles").get(0);
        // The Emergency choice and category2 are expected to be stored as job type id 1 and water
        // type id 1.
        assertEquals("[1]", red.get("JobTypeIDs").toString());
        assertEquals(1, red.get("WaterTypeID").getAsInt());
        // The confirmation mail must go only to the signed-in project manager's address.
        assertEquals("[\"pm@example.com\"]", server.store().all("mails").get(0).get("To").toString());
    }

    private JsonObject subDocs() {
        // Record id 1 is the opened job's, the same JobID that the seeded media use.
        return server.store().get("subDocs", 1);
    }
}
