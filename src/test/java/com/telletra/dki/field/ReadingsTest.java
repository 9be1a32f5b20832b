/*
 * Drives the job's Readings screens as the seeded technician and checks each result in two places:
 * the server's store, where readings, baselines, standards and equipment logs land, and the text
 * the app shows. Psychrometric readings are browsed, created, edited and refused when incomplete.
 * Dehumidifier readings are created with and without a photo, edited, and saved again after a
 * refusal. Each test starts from openJob on J-00001 and chains Driver calls in the order a user
 * would tap.
 */
package com.telletra.dki.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubhost.Driver;
import stubhost.PickedFiles;

public class ReadingsTest extends FieldTest {

    /** The job's psychrometric readings by room, opened to their values, in °F or °C. */
    @Test
    public void browsePsychrometricReadings() {
        Driver app = openJob(TECH, "Readings").clickText("Main Floor - Kitchen");
        String screen = app.screenText();
        // Each row reads place | temperature | RH | GPP. Switching to Celsius changes only the
        // temperature column, so 68.0 °F becomes 20.0 °C while RH 50.0 and GPP 50.83 stay the
        // same.
        assertTrue(screen, screen.contains("Outside | 68.0 | 50.0 | 50.83"));
        assertTrue(screen.contains("Affected | 75.0 | 70.0 | 91.05"));
        app.click("celsiusBtnPsy");
        assertTrue(app.screenText(), app.screenText().contains("Outside | 20.0 | 50.0 | 50.83"));
    }

    /** A new reading of the living room is sent, then its affected RH is edited. */
    @Test
    public void recordThenEditPsychrometricReading() {
        // The spinner rows are positions, not ids; the level and room picked here end up as RoomID
        // 2, the room listed later as Main Floor - Living Room. The outside pair feeds the
        // baseline record and the affected pair feeds the room reading.
        Driver app = openJob(TECH, "Readings").click("fab_reading").row("sp_level_readings", 2).row("sp_room_readings", 3)
                .type("et_temp", "68").type("et_rh", "50").type("et_temp_baseline", "70").type("et_rh_baseline", "45")
                .type("et_temp_affected", "77").type("et_rh_affected", "70").click("btn_create_psy_reading");
        JsonObject reading = server.store().where("roomReadings", "RoomID", 2).get(0);
        assertEquals(77.0, reading.get("TempIn").getAsDouble(), 0);
        // The reading points at its baseline through BaselineID, so the outside temperature 68 is
        // checked on that record, not on the reading.
        JsonObject baseline = server.store().get("baselines", reading.get("BaselineID").getAsInt());
        assertEquals(68.0, baseline.get("OutsideTemp").getAsDouble(), 0);

        app.clickText("Main Floor - Living Room").click("ReadingsDataTable").type("et_rh_affected", "60")
                .click("btn_create_psy_reading");
        // There is still one row for room 2, so saving from the opened table updated the reading
        // instead of adding a second one.
        assertEquals(1, server.store().where("roomReadings", "RoomID", 2).size());
        // reading is the object fetched before the edit, read again here after it.
        assertEquals(60.0, reading.get("RHIn").getAsDouble(), 0);
        app.clickText("Main Floor - Living Room");
        // With RH now 60 at 77 °F, the GPP shown for the affected row becomes 83.27.
        assertTrue(app.screenText(), app.screenText().contains("Affected | 77.0 | 60.0 | 83.27"));
    }

    /** A drying standard for drywall on this job. */
    @Test
    public void setTheJobsDryingStandard() {
        Driver app = openJob(TECH, "Readings").click("btn_material_standards").type("ac_material_type", "Dry")
                .clickText("Drywall Walls").type("et_standard_value", "14").click("btn_save");
        // The standard is stored against JobWrapperID 1 with the typed 14 as its moisture value,
        // after the autocomplete narrowed by "Dry" offered Drywall Walls.
        assertEquals(14.0, server.store().where("dryingStandards", "JobWrapperID", 1).get(0).get("MoistureValue").getAsDouble(), 0);
        assertTrue(app.screenText().contains("Drywall | 14.0"));
        app.back();
        // Back on the Readings page, the empty-standards message is gone once a standard exists.
        assertTrue(!app.screenText().contains("No material standards set"));
    }

    /** A dehumidifier is checked in on the job from the reading dialog, then read. */
    @Test
    public void recordDehumidifierReadingCheckingItIn() throws Exception {
        Driver app = openJob(TECH, "Readings").clickText("Dehumidifier").click("fab_reading").click("btn_add_dehumidifier")
                .type("ac_search_view", "LGR").clickText("Dehumidifier LGR 2").row("order_level", 1).row("order_room", 2)
                .click("btn_equipment_save");
        // The log row for EquipmentID 4 has a CheckOutDate and no CheckInDate, so the item is
        // still open on the job when the reading is taken.
        JsonObject log = server.store().where("equipmentLog", "EquipmentID", 4).get(0);
        assertTrue(log.has("CheckOutDate") && !log.has("CheckInDate"));
        // answerNext is queued before tv_gallery opens the picker, so the picker returns the test
        // picture at once.
        app.row("sp_level_readings", 2).row("sp_select_room", 2).row("sp_dehumidifier", 1)
                .type("et_temp_in", "80").type("et_rh_in", "60").type("et_temp_out", "90").type("et_rh_out", "30")
                .click("iv_attachment_dehumidifier").answerNext(Activity.RESULT_OK, new Intent().setData(PickedFiles.uri(picture())))
                .click("tv_gallery").click("btn_save");
        JsonObject reading = server.store().where("dehuReadings", "EquipmentID", 4).get(0);
        // Spinner positions 2 and 2 resolve to RoomID 1 here; the reading keeps the id, not the
        // position.
        assertEquals(1, reading.get("RoomID").getAsInt());
        assertEquals(30.0, reading.get("RHOut").getAsDouble(), 0);
        assertTrue(reading.has("DehuAttachment"));

        // a second reading has no photo and lists at the time picked
        app.click("fab_reading").row("sp_level_readings", 3).row("sp_select_room", 2).row("sp_dehumidifier", 1)
                .type("et_temp_in", "70").type("et_rh_in", "50").type("et_temp_out", "85").type("et_rh_out", "25");
        // The dialog's time label is read back and parsed, so the later check matches whatever
        // time was current rather than a fixed one.
        Date picked = new SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.CANADA).parse(((TextView) app.find("reading_tv_time")).getText().toString());
        app.click("btn_save").clickText("Basement - Laundry");
        assertTrue(app.screenText(), app.screenText().contains(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(picked)));
        // RoomID 3 is the laundry room, reached here through level row 3; this second reading was
        // saved without a photo.
        assertFalse(server.store().where("dehuReadings", "RoomID", 3).get(0).has("DehuAttachment"));
    }

    /** A dehumidifier reading the server refused, saved again from the open dialog, is kept once. */
    @Test
    public void aDehumidifierReadingSavedAgainIsKeptOnce() {
        Driver app = openJob(TECH, "Readings").clickText("Dehumidifier").click("fab_reading").row("sp_level_readings", 3)
                .row("sp_select_room", 2).row("sp_dehumidifier", 0)
                .type("et_temp_in", "70").type("et_rh_in", "50").type("et_temp_out", "85").type("et_rh_out", "25");
        // Room 3 is taken off the server so the first save is refused, then put back so the second
        // save succeeds.
        JsonObject laundry = server.store().get("rooms", 3);
        server.store().delete("rooms", 3);
        app.click("btn_save");
        server.store().put("rooms", laundry);
        // Waiting 21 seconds, then leaving and reopening the app, gives any pending resend of the
        // refused save time to run, so a count of one shows it was not kept twice.
        app.click("btn_save").waitSeconds(21).home().reopen();
        assertEquals(1, server.store().where("dehuReadings", "RoomID", 3).size());
    }

    private static File picture() throws Exception {
        // Every call writes the same cache file, replacing the previous one, and an 8 by 8 bitmap
        // keeps it small. PNG is lossless, so the quality argument 100 has no effect.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dehu.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** A dehumidifier reading's RH out is edited, and a photo from the gallery added to it. */
    @Test
    public void editDehumidifierReadingAndItsPhoto() throws Exception {
        File picture = picture();
        Driver app = openJob(TECH, "Readings").clickText("Dehumidifier").clickText("Main Floor - Living Room");
        // The date shown before the edit is kept to prove at the end that editing RH out and the
        // photo leaves the reading's time unchanged.
        String date = ((TextView) app.find("tv_date")).getText().toString();
        app.click("cl_item").type("et_rh_out", "25").click("iv_attachment_dehumidifier")
                .answerNext(Activity.RESULT_OK, new Intent().setData(PickedFiles.uri(picture)))
                .click("tv_gallery").click("btn_save");
        JsonObject reading = server.store().get("dehuReadings", 1);
        assertEquals(25.0, reading.get("RHOut").getAsDouble(), 0);
        int fileId = reading.getAsJsonObject("DehuAttachment").get("ReadingAttachmentID").getAsInt();
        // The stored file must be the same size as the local picture, which shows the upload
        // carried the whole file.
        assertEquals(picture.length(), server.store().file(fileId).bytes.length);
        assertTrue(app.clickText("Main Floor - Living Room").screenText().contains("RH Out: 25.0"));
        assertEquals(date, ((TextView) app.find("tv_date")).getText().toString());
    }

    /**
     * The values a reading screen computes as the user types: GPP of each pair in °F, the same
     * after switching the form to °C, and a dehumidifier's grain depression (in minus out, rounded
     * up).
     */
    @Test
    public void psychrometricValuesOnScreen() {
        Driver app = openJob(TECH, "Readings").click("fab_reading").type("et_temp", "68").type("et_rh", "50");
        assertEquals("50.83", ((android.widget.TextView) app.find("tv_gpp")).getText().toString());
        app.click("celsiusBtn");
        // Switching to Celsius rewrites the 68 already typed as 20.00, with two decimals, and
        // later fields are read in °C: 25 °C at 70% gives GPP 97.45.
        assertEquals("20.00", ((android.widget.TextView) app.find("et_temp")).getText().toString());
        app.type("et_temp_affected", "25").type("et_rh_affected", "70");
        assertEquals("97.45", ((android.widget.TextView) app.find("tv_gpp_affected")).getText().toString());
        // back closes the psychrometric dialog before the dehumidifier tab opens its own.
        app.back().clickText("Dehumidifier").click("fab_reading")
                .type("et_temp_in", "80").type("et_rh_in", "60").type("et_temp_out", "90").type("et_rh_out", "30");
        String screen = app.screenText();
        // An inlet of 80 °F at 60% gives GPP 92.09, and an outlet of 90 °F at 30% gives 63.01.
        assertTrue(screen, screen.contains("GPP In:92.09 | GPP Out:63.01 | Grain Depression:29.09"));
    }

    /** A reading with empty fields is refused and nothing is sent. */
    @Test
    public void anEmptyReadingIsRefused() {
        openJob(TECH, "Readings").click("fab_reading").row("sp_level_readings", 2).row("sp_room_readings", 3)
                .type("et_temp", "68").click("btn_create_psy_reading");
        assertEquals("Please Fill Form Properly", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Only the seeded reading is in the store, so the refused form sent nothing.
        assertEquals(1, server.store().all("roomReadings").size());
    }
}
