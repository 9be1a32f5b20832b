/*
 * Drives the app against a stub server to check a job's work orders end to end. The tests cover
 * listing, searching and filtering; creating an order behind a schedule-conflict prompt; editing
 * every tab and mailing the order; attachments uploaded, fetched to the device and deleted online
 * and offline; offline saves replayed by the queue; and turning tasks into a timesheet entry. Each
 * test logs in and opens job J-00001 through the inherited helpers, works the screen through a
 * Driver by view id or visible text, then reads the server's store to see what arrived. The seed
 * already holds one order, which the friendly numbers below count from.
 */
package com.telletra.dki.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletra.dki.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubhost.Driver;
import stubhost.PickedFiles;

/** A job's work and purchase orders, creating and editing a work order, its attachments, logging its tasks' time. */
@Config(qualifiers = "h1200dp") // a tall phone: a tab's fields and the lists fit on one screen
public class WorkOrdersTest extends AppTest {

    /** A work order made in the office for job 1, assigned to Sam Taylor (user 2). */
    private JsonObject officeWorkOrder(String subject, int status, String start, String end) {
        // The template fixes job 1, sub-job 12 and employee 2 as the assignee; only the subject,
        // status and the two times vary per call, and the end time is stored under
        // ExpectedDuration.
        JsonObject wo = JsonParser.parseString("{\"JobID\":1,\"SubJobID\":12,\"JobType\":2,\"AssignedEmployees\":[2],\"Users\":[\"Sam Taylor\"],"
                + "\"Teams\":[],\"WoTasks\":[],\"WoAttachments\":[],\"JobFriendlyName\":\"J-00001\"}").getAsJsonObject();
        wo.addProperty("WoSubject", subject);
        wo.addProperty("WoStatus", status);
        wo.addProperty("WoStartDate", start);
        wo.addProperty("ExpectedDuration", end);
        // The number is one past the store's current count: with the seed's single order, the
        // first call here yields J-00001-WO2, which the list test expects beside the seed's WO1.
        wo.addProperty("WoFriendlyName", "J-00001-WO" + (server.store().all("workOrders").size() + 1));
        return server.store().insert("workOrders", wo);
    }

    private List<JsonObject> workOrders(String subject) {
        // Matches the subject exactly and reads WoSubject from every stored order; an empty result
        // proves a save never reached the server.
        return server.store().where("workOrders", wo -> subject.equals(wo.get("WoSubject").getAsString()));
    }

    /** Work Orders, then the create sheet's work order, with its subject and status typed in. */
    private static Driver newWorkOrder(Driver app, String subject) {
        // Row 1 of the status spinner is the one later list rows show as "Scheduled".
        app.click("fab_work_order").click("tv_work_order");
        return app.type("order_subject", subject).row("sp_work_status", 1);
    }

    /** The work order's tab, slid into view. */
    private static Driver tab(Driver app, String name) {
        // The one-second wait lets the tab finish sliding in before its views are touched.
        return app.clickText(name).waitSeconds(1);
    }

    /** The system picker's answer when the user picks this file of the device's (a new file with these bytes). */
    static Intent picked(String name, byte[] bytes) throws Exception {
        // Each call gets its own temporary directory, so two picks can share a name without one
        // overwriting the other; the file name becomes the attachment's shown name.
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), bytes);
        return new Intent().setData(PickedFiles.uri(file));
    }

    @Test
    public void ordersAreSearchedAndFilteredInTheirTabs() {
        // Status 2 shows as "In Progress", so the two orders differ both in status and in friendly
        // number.
        officeWorkOrder("Rebuild the den", 2, "2025-05-10T08:00:00", "2025-05-12T16:00:00");
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        assertTrue(app.screenText().contains("Daily monitoring | Scheduled | J-00001-WO1"));
        assertTrue(app.screenText().contains("Rebuild the den | In Progress | J-00001-WO2"));

        // Only the order whose friendly name contains WO2 stays listed.
        app.type("et_search_view", "WO2");
        assertFalse(app.screenText().contains("Daily monitoring"));
        // The search is cleared first so the Scheduled filter alone decides, which keeps just the
        // seed's order.
        app.type("et_search_view", "").click("iv_filter").clickText("Scheduled").click("btn_apply");
        assertTrue(app.screenText().contains("Daily monitoring"));
        assertFalse(app.screenText().contains("Rebuild the den"));
    }

    @Test
    public void aNewWorkOrderIsCheckedForScheduleConflictsAndSaved() {
        // Times a century apart make any new order's slot overlap this one for employee 2.
        officeWorkOrder("Rebuild the den", 2, "2000-01-01T00:00:00", "2100-01-01T00:00:00");
        Driver app = newWorkOrder(openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders"), "Dry the den");
        // With nobody assigned, the save stops at a toast before anything is sent.
        tab(app, "People").click("save");
        assertEquals("At least one team member is required", ShadowToast.getTextOfLatestToast());

        app.click("msp_users").clickText("Sam Taylor").clickText("OK").click("save");
        // The screen text is the assertion's message so a failure shows what the dialog held.
        assertTrue(app.screenText(), app.screenText().contains("Continue anyways? | Sam Taylor is already scheduled on J-00001-WO2"));
        app.click("btn_cancel");
        // Cancelling the conflict prompt sends nothing, so no order with this subject exists yet.
        assertEquals(List.of(), workOrders("Dry the den"));

        // Confirming saves despite the conflict and returns to the orders list.
        app.click("save").click("btn_confirm");
        assertEquals("MainActivity / OrdersFragment", app.where());
        JsonObject wo = workOrders("Dry the den").get(0);
        assertEquals("[2]", wo.get("AssignedEmployees").toString());
        // The new order carries sub-job 11, not the 12 the conflicting order holds.
        assertEquals(11, wo.get("SubJobID").getAsInt());
        // Third in the job: the seed is WO1 and the conflicting order WO2.
        assertTrue(app.screenText().contains("Dry the den | Scheduled | J-00001-WO3"));
    }

    @Test
    public void editingAWorkOrderSavesEveryTabAndMailsIt() {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        // Opens the seed's order, which the store keeps under id 1.
        app.clickText("Daily monitoring").waitSeconds(1);
        app.type("et_description", "Readings twice a day.");
        tab(app, "Tasks").type("ac_task_name", "Move fans").click("btn_add_task");
        // The note is posted on the new task, so it lands in that task's taskNotes rather than on
        // the order.
        app.click("comment").type("comment_box", "Readings logged").click("post_comment").click("close_comments");
        // Typing part of a name brings up the autocomplete, whose entry is then picked by its
        // text.
        tab(app, "Equipment").click("btn_add_supplies").type("ac_supplies_text", "Pol").clickText("Poly sheeting");
        app.type("et_qty", "3").click("btn_create");
        app.click("btn_add_equipment").type("ac_supplies_text", "Air M").clickText("Air Mover");
        app.type("et_qty", "2").click("btn_create");
        // Employee 2 is already assigned; the new pick is saved ahead of it, giving [3,2].
        tab(app, "People").click("msp_users").clickText("Jordan Lee").clickText("OK");
        // The "Email Address" audience is saved as audience type 4 together with the added
        // address.
        app.click("sp_audience").clickText("Email Address").clickText("OK").type("et_email", "owner@example.com").click("add_email");
        // One press both saves every tab and mails the order; recipients are the assignees'
        // addresses followed by the added one.
        app.click("btn_save_send");

        JsonObject wo = server.store().get("workOrders", 1);
        assertEquals("Readings twice a day.", wo.get("WoDescription").getAsString());
        // These checks match raw JSON text, so they depend on the order in which fields are
        // serialised.
        assertTrue(wo.toString(), wo.get("WoTasks").toString().contains("\"TaskName\":\"Move fans\",\"WorkOrderID\":1"));
        assertTrue(wo.toString(), wo.get("WoTasks").toString().contains("\"TaskID\":1,\"CreatedByID\":1,\"taskNotes\":[{\"CreatedByName\":\"Pat Morgan\",\"TaskID\":1"));
        assertTrue(wo.toString(), wo.get("WoTasks").toString().contains("\"NoteValue\":\"Readings logged\""));
        // Only the supply appears in SupplyIDs; the equipment is checked instead on the reopened
        // Equipment tab below.
        assertEquals("[2]", wo.get("SupplyIDs").toString());
        assertEquals(3, wo.getAsJsonArray("SuppliesNeeded").get(0).getAsJsonObject().get("Quantity").getAsInt());
        assertEquals("[3,2]", wo.get("AssignedEmployees").toString());
        assertEquals("[4] owner@example.com", wo.get("AudienceTypes") + " " + wo.get("AudienceEmails").getAsString());
        String mails = server.store().all("mails").toString();
        assertTrue(mails, mails.contains("\"To\":[\"tech2@example.com\",\"tech@example.com\",\"owner@example.com\"],\"Subject\":\"Work order J-00001-WO1\""));
        tab(app.clickText("Daily monitoring").waitSeconds(1), "Equipment");
        assertTrue(app.screenText(), app.screenText().contains("Air Mover"));
    }

    @Test
    public void aWorkOrderAttachmentIsUploadedThenDeletedOfflineAndTheQueueTellsTheServer() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7, (byte) 0xFF, (byte) 0xD9};
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        tab(app.clickText("Daily monitoring").waitSeconds(1), "Tasks");
        // answerNext must come before the click, since it queues the result the picker launched by
        // that click returns.
        app.answerNext(Activity.RESULT_OK, picked("meter.jpg", photo)).click("btn_add_attachment");
        app.answerNext(Activity.RESULT_OK, picked("gauge.jpg", photo)).click("btn_add_attachment").click("save");
        // The first attachment is the first pick, meter.jpg, which the device path below relies
        // on.
        JsonObject attachment = server.store().get("workOrders", 1).getAsJsonArray("WoAttachments").get(0).getAsJsonObject();
        int fileId = attachment.get("WorkOrderAttachmentID").getAsInt();
        assertEquals("image/jpeg", server.store().file(fileId).mimeType);

        // opened again, the order fetches its attachment for the device
        tab(app.clickText("Daily monitoring").waitSeconds(1), "Tasks");
        // The device copy is filed under the server's file id and the picked name.
        File onDevice = new File(app.activity().getFilesDir(), "DKI/1/Attachment/workorder/" + fileId + "/meter.jpg");
        // ISO-8859-1 maps each byte to one character, so the two strings are equal only if the
        // bytes match exactly.
        assertEquals(new String(photo, "ISO-8859-1"), new String(Files.readAllBytes(onDevice.toPath()), "ISO-8859-1"));
        // deleted online, an attachment stays gone when the order opens again
        app.clickText("gauge.jpg").menu("action_delete").back();
        assertFalse(tab(app.clickText("Daily monitoring").waitSeconds(1), "Tasks").screenText().contains("gauge.jpg"));
        // Switching to offline mode before this delete keeps it from reaching the server straight
        // away.
        app.click("btn_offline_online").click("ll_offline").clickText("meter.jpg");
        assertEquals("AttachmentViewActivity", app.where());
        app.menu("action_delete");
        // Deleting from the viewer returns to the order, and the file is already gone from its
        // list.
        assertEquals("WorkOrderActivity / PeopleFragment", app.where());
        assertFalse(app.screenText().contains("meter.jpg"));
        // The server still holds meter.jpg, since only gauge.jpg's online delete was sent.
        assertEquals(1, server.store().get("workOrders", 1).getAsJsonArray("WoAttachments").size());

        // After the wait, returning to the default mode lets the queue send the held delete,
        // leaving the server's list empty.
        app.waitSeconds(21).click("btn_offline_online").click("ll_default");
        assertEquals("[]", server.store().get("workOrders", 1).get("WoAttachments").toString());
    }

    @Test
    public void workOrdersSavedOfflineAreSentOnceByTheQueueUnderTheirLocalIds() {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        // Offline first, so both saves below stay on the device.
        app.click("btn_offline_online").click("ll_offline");
        for (String subject : List.of("Dry the den", "Pack the den")) {
            // Each pass opens a fresh create sheet and assigns the same employee before saving.
            tab(newWorkOrder(app, subject), "People").click("msp_users").clickText("Sam Taylor").clickText("OK").click("save");
        }
        assertTrue(app.screenText().contains("Dry the den | Scheduled"));
        // Shown in the list yet absent on the server while offline.
        assertEquals(List.of(), workOrders("Dry the den"));

        // Back in the default mode after the wait, the queue sends both held orders.
        app.waitSeconds(21).click("btn_offline_online").click("ll_default");
        assertEquals("[2]", workOrders("Dry the den").get(0).get("AssignedEmployees").toString());
        assertEquals(1, workOrders("Pack the den").size());
        // its row names the assignee, as the server derives the users from the assigned employees
        assertTrue(app.screenText(), app.screenText().split("Dry the den")[1].contains("12 Elm Street | Sam Taylor"));
        // the next sync sends neither again: each local order took the server's id by its DBId
        app.waitSeconds(21).click("btn_offline_online").click("ll_default");
        // The seed plus the two sent orders; a second send would raise this above three.
        assertEquals(3, server.store().all("workOrders").size());
    }

    @Test
    public void tasksOfAWorkOrderAreLoggedAsTime() {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        // The tasks tab's convert button opens the choice of tasks to log as time.
        tab(app.clickText("Daily monitoring").waitSeconds(1), "Tasks").click("btn_convert_time_sheet");
        app.clickText("Take moisture readings").click("btn_save");
        assertEquals("WorkOrderActivity / TimeSheetFragment", app.where());
        // Rate code row 1 becomes RateCodeID 1 in the entry checked below.
        app.row("spinner_rate_code", 1).clickText("Submit");
        // Entries of user 1, the logged-in account, in store order, so the last is the one just
        // submitted.
        List<JsonObject> entries = server.store().where("timesheets", t -> t.get("UserID").getAsInt() == 1);
        String entry = entries.get(entries.size() - 1).toString(); // the seed has one before it
        // The task's code and name end up in the entry's note, and its task code becomes
        // TaskCodeID.
        assertTrue(entry, entry.contains("\"SubJobID\":11,\"RateCodeID\":1,\"TaskCodeID\":1,"
                + "\"CheckInTime\":\"2025-05-03T08:00:00\",\"CheckOutTime\":\"2025-05-03T10:00:00\",\"Note\":\"- MIT-01 MIT Take moisture readings\""));
    }
}
