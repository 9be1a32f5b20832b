package com.telletra.dki.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletra.dki.R;
import com.telletra.dki.activity.ScannerActivity;
import com.telletra.dki.utils.Constants;

import org.junit.Test;

import stubhost.Driver;

public class SuppliesEquipmentTest extends FieldTest {

    private JsonObject log(int equipmentId) {
        return server.store().where("equipmentLog", "EquipmentID", equipmentId).get(0);
    }

    /** The job's supply log, a use of poly sheeting recorded, then found by search. */
    @Test
    public void supplyLogAndUsage() {
        Driver app = openJob(TECH, "Supplies");
        assertTrue(app.screenText().contains("Antimicrobial"));
        app.click("fab_supplies").type("ac_search_view", "Poly").clickText("Poly sheeting").type("et_qty", "3")
                .click("btn_save");
        JsonObject used = server.store().where("supplyLog", "SupplyID", 2).get(0);
        assertEquals(3.0, used.get("Quantity").getAsDouble(), 0);
        assertEquals(11, used.get("SubJobID").getAsInt());
        app.type("et_search_view", "poly");
        assertTrue(app.screenText().contains("Poly sheeting"));
        assertTrue(app.screenText().contains("QTY : 3.0 | UOM : Box"));
        assertFalse(app.screenText().contains("Antimicrobial"));
    }

    /** A quantity of only a decimal point is refused on the field, not a crash. */
    @Test
    public void aLoneDecimalPointIsRefused() {
        Driver app = openJob(TECH, "Supplies").click("fab_supplies").type("ac_search_view", "Poly")
                .clickText("Poly sheeting").type("et_qty", ".").click("btn_save");
        assertTrue(((TextView) app.find("et_qty")).getError() != null);
    }

    /** A sub job of a type the app has no name for: the supplies filter still opens. */
    @Test
    public void suppliesFilterOpensWithASubJobOfAnUnnamedType() {
        server.store().insert("subJobs", JsonParser.parseString("{\"_JobID\":1,\"JobTypeID\":99,\"SubJobType\":99}").getAsJsonObject());
        Driver app = openJob(TECH, "Supplies").click("iv_filter");
        assertEquals("SuppliesFilterActivity", app.where());
        // its blank row, below Emergency and Reconstruction, ticked and applied; the filter opens again
        ((RecyclerView) app.find("rv_filter")).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ch_type).performClick();
        assertEquals("SuppliesFilterActivity", app.click("btn_apply").click("iv_filter").where());
    }

    /** Two sub jobs of one type: filtering by that type shows the supplies of both. */
    @Test
    public void jobTypeFilterShowsTheSuppliesOfEverySubJobOfThatType() {
        JsonObject sub = server.store().insert("subJobs", JsonParser.parseString("{\"_JobID\":1,\"JobTypeID\":1,\"SubJobType\":1}").getAsJsonObject());
        JsonObject log = JsonParser.parseString("{\"SupplyID\":2,\"SuName\":\"Poly sheeting\",\"JobID\":1,\"JobTypeID\":1,"
                + "\"Quantity\":3.0,\"CreatedDate\":\"2025-05-03T15:00:00\"}").getAsJsonObject();
        log.add("SubJobID", sub.get("SubJobID"));
        server.store().insert("supplyLog", log);
        Driver app = openJob(TECH, "Supplies").click("iv_filter").clickText("Emergency").click("btn_apply");
        assertTrue(app.screenText(), app.screenText().contains("Antimicrobial") && app.screenText().contains("Poly sheeting"));
    }

    /** The job's equipment log with its durations; a search and a category filter. */
    @Test
    public void equipmentLogSearchAndFilter() {
        Driver app = openJob(TECH, "Equipment");
        assertTrue(app.screenText().contains("Air Mover 2-AM-002 | Centrifugal air mover | Main Floor Living Room"));
        assertTrue(app.screenText().contains("Duration: 51:00:00"));
        app.type("et_search_view", "DH-");
        assertTrue(app.screenText().contains("Dehumidifier LGR 1-DH-001"));
        assertFalse(app.screenText().contains("Air Mover 2"));
        app.type("et_search_view", "").click("iv_filter").clickText("Air Mover").click("btn_apply");
        assertTrue(app.screenText().contains("Air Mover 2-AM-002"));
        assertFalse(app.screenText().contains("Dehumidifier LGR 1"));
    }

    /** A sub job of a type the app has no name for: the equipment filter still opens. */
    @Test
    public void equipmentFilterOpensWithASubJobOfAnUnnamedType() {
        server.store().insert("subJobs", JsonParser.parseString("{\"_JobID\":1,\"JobTypeID\":99,\"SubJobType\":99}").getAsJsonObject());
        assertEquals("EquipmentFilterActivity", openJob(TECH, "Equipment").click("iv_filter").where());
    }

    /** The camera reads an air mover's barcode; it is checked in on the job, in the kitchen. */
    @Test
    public void checkInByScannedBarcode() {
        Driver app = openJob(TECH, "Equipment").click("fab_show_action_menu")
                .answerNext(ScannerActivity.class, Activity.RESULT_OK, new Intent().putExtra(Constants.SCANNED_DATA, "100002"))
                .click("tv_scan_equipment").row("order_level", 1).row("order_room", 1).click("btn_check_in_out");
        assertEquals(1, log(2).get("RoomID").getAsInt());
        assertTrue(app.screenText().contains("Air Mover 1-AM-001 | Centrifugal air mover | Main Floor Kitchen"));
    }

    /** An air mover checked in by hand in the living room; the dehumidifier checked out. */
    @Test
    public void manualCheckInAndOut() {
        Driver app = openJob(TECH, "Equipment").click("fab_show_action_menu").click("tv_add_manual_check_in")
                .type("ac_search_view", "Air").clickText("Air Mover 1").row("order_level", 1).row("order_room", 2)
                .click("btn_check_in_out");
        assertEquals(2, log(2).get("RoomID").getAsInt());
        app.clickText("Dehumidifier LGR 1-DH-001").clickText("OK").click("btn_check_in_out");
        assertFalse(log(1).get("CheckInDate").isJsonNull());
        assertFalse(app.screenText().contains("In: N/A | Duration: 14"));
    }
}
