/*
 * Covers a job's purchase orders on the Work Orders screen against the test server: listing,
 * searching and filtering by status, creating an order with a line item and an attachment, editing
 * a line and deleting an attachment, keeping a line's accounting code, and the line total the form
 * computes. officeOrder seeds orders in the server store. Tests then read the first stored order
 * back to check what the app sent. Status 1 shows as Draft and 3 as Approved.
 */
package com.telletra.dki.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletra.dki.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubhost.Driver;

/** A job's purchase orders, created and edited with their line items and attachments. */
@Config(qualifiers = "h1200dp") // a tall phone: the order's lines and attachments fit on one screen
public class PurchaseOrdersTest extends AppTest {

    /**
     * Stored as the office order's attachment and sent as the picked file; the new-order test
     * compares the server's file with these bytes exactly.
     */
    private static final byte[] QUOTE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0};

    /** A purchase order made in the office for job 1, with one line item and a quote attached. */
    private JsonObject officeOrder(String friendlyName, int status) {
        // The bytes are stored first so that the attachment id and download link can use the
        // returned file id.
        int fileId = server.store().putFile(QUOTE, "image/png", "quote.png");
        // One line item of 10 at 12.5, so its total shows as $125 in the edit test.
        JsonObject po = JsonParser.parseString("{\"JobID\":1,\"VendorID\":2,\"VendorName\":\"Eastside Drywall\",\"VendorMessage\":\"Side door\","
                + "\"CreatedBy\":1,\"CreatedByName\":\"Pat Morgan\",\"DateCreated\":\"2025-05-04T10:00:00\",\"PoStartDate\":\"2025-05-05T08:00:00\","
                + "\"SubJobs\":[{\"SubJobID\":12,\"JobTypeID\":2,\"SubJobType\":2}],"
                + "\"LineItems\":[{\"PurchaseOrderLineItemID\":7,\"Description\":\"Drywall sheets\",\"Quantity\":10,\"Rate\":12.5,"
                + "\"JobTypeID\":2,\"SubJobID\":12,\"PolStatus\":1,\"PolStartDate\":\"2025-05-05T08:00:00\",\"AccountItemID\":3}],"
                + "\"PoAttachments\":[{\"PurchaseOrderAttachmentID\":" + fileId + ",\"UploadName\":\"quote.png\",\"FileName\":\"quote.png\","
                + "\"MimeType\":\"image/png\",\"AttachmentLink\":\"" + server.url() + "MobileMedia/GetWOMedia?mediaId=" + fileId + "\"}]}").getAsJsonObject();
        po.addProperty("PoFriendlyName", friendlyName);
        po.addProperty("PoStatus", status);
        return server.store().insert("purchaseOrders", po);
    }

    private static Driver purchaseOrders(Driver app) {
        // Switches to the Purchase Orders tab and waits a second before the list is read.
        return app.clickText("Purchase Orders").waitSeconds(1);
    }

    @Test
    public void purchaseOrdersAreListedSearchedAndFiltered() {
        officeOrder("J-00001-PO1", 1);
        officeOrder("J-00001-PO2", 3);
        Driver app = purchaseOrders(openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders"));
        assertTrue(app.screenText(), app.screenText().contains("J-00001-PO1 | Draft | Eastside Drywall"));
        assertTrue(app.screenText().contains("J-00001-PO2 | Approved | Eastside Drywall"));

        // Lower-case po2 hides PO1, so the search ignores case.
        app.type("et_search_view", "po2");
        assertFalse(app.screenText().contains("J-00001-PO1"));
        // The search is cleared first, so only the Draft filter decides: PO1 (status 1) stays and
        // PO2 (status 3) goes.
        app.type("et_search_view", "").click("iv_filter").clickText("Draft").click("btn_apply");
        assertTrue(app.screenText().contains("J-00001-PO1"));
        assertFalse(app.screenText().contains("J-00001-PO2"));
    }

    @Test
    public void aNewPurchaseOrderIsSentWithItsLineItemsAndAttachment() throws Exception {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        app.click("fab_work_order").click("tv_purchase_order").type("ac_vendor", "Val").clickText("Valley Plumbing Supply");
        // Quantity 2.5 at rate 4 gives a line total of $10, listed with no decimals.
        app.click("tv_add_line_item").type("et_line_item_description", "Pipe fittings").type("et_qty", "2.5").type("et_rate", "4");
        // Row 1 of the line's dropdown is stored as account item 2 with sub job 11.
        app.row("sp_purchase_order", 1).click("btn_create");
        // The result is queued before btn_add_attachment starts the pick, so the picker returns
        // the quote file at once.
        app.answerNext(Activity.RESULT_OK, WorkOrdersTest.picked("quote.png", QUOTE)).click("btn_add_attachment");
        assertTrue(app.screenText(), app.screenText().contains("Pipe fittings | Draft | $10 | (Notes) | Add Attachment | quote.png"));
        app.type("et_notes", "Deliver Monday").click("btn_create");

        // The new order is the store's first, id 1, and is sent as a draft, status 1.
        JsonObject po = server.store().get("purchaseOrders", 1);
        assertEquals("Valley Plumbing Supply | Deliver Monday | 1", po.get("VendorName").getAsString() + " | "
                + po.get("VendorMessage").getAsString() + " | " + po.get("PoStatus").getAsInt());
        JsonObject line = po.getAsJsonArray("LineItems").get(0).getAsJsonObject();
        assertEquals("Pipe fittings 2.5 x 4.0, item 2, sub job 11", line.get("Description").getAsString() + " " + line.get("Quantity")
                + " x " + line.get("Rate") + ", item " + line.get("AccountItemID") + ", sub job " + line.get("SubJobID"));
        int fileId = po.getAsJsonArray("PoAttachments").get(0).getAsJsonObject().get("PurchaseOrderAttachmentID").getAsInt();
        // ISO-8859-1 maps each byte to exactly one character, so the strings are equal only when
        // the bytes are, and a failure prints both.
        assertEquals(new String(QUOTE, "ISO-8859-1"), new String(server.store().file(fileId).bytes, "ISO-8859-1"));
        assertTrue(purchaseOrders(app).screenText().contains("J-00001-PO1 | Draft | Valley Plumbing Supply"));
    }

    @Test
    public void editingAnOrderChangesItsLineAndDeletesItsAttachment() {
        officeOrder("J-00001-PO1", 1);
        Driver app = purchaseOrders(openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders"));
        app.clickText("J-00001-PO1");
        // 10 sheets at 12.5 show as $125, followed by the vendor message and the attachment name.
        assertTrue(app.screenText(), app.screenText().contains("J-00001-PO1 | Eastside Drywall | Line items | + Add line item | Drywall sheets | Draft | $125 | Side door | Add Attachment | quote.png"));

        app.clickText("Drywall sheets").type("et_qty", "12").click("btn_create");
        app.clickText("quote.png");
        assertEquals("AttachmentViewActivity", app.where());
        // Deletes the opened attachment from the viewer's menu and confirms with btn_create.
        app.menu("action_delete").click("btn_create");

        JsonObject po = server.store().get("purchaseOrders", 1);
        assertEquals("[]", po.get("PoAttachments").toString());
        JsonObject line = po.getAsJsonArray("LineItems").get(0).getAsJsonObject();
        // The line keeps its id 7; the quantity becomes 12 and the rate stays 12.5.
        assertEquals("7: 12.0 x 12.5", line.get("PurchaseOrderLineItemID") + ": " + line.get("Quantity") + " x " + line.get("Rate"));
        assertEquals(line.get("PolStartDate"), po.get("PoStartDate")); // the first line's start, kept in server time
    }

    @Test
    public void editingALineKeepsItsAccountingCode() {
        server.store().list("AccountItemCodes").add(JsonParser.parseString("{\"AccountItemCodeID\":5,\"JobTypeID\":2,\"AICName\":\"RC-MA\",\"AICDesc\":\"Materials\"}"));
        // The seeded line points at code 5, which exists only for job type 2, the type of the
        // order's sub job.
        officeOrder("J-00001-PO1", 1).getAsJsonArray("LineItems").get(0).getAsJsonObject().addProperty("AccountItemID", 5);
        Driver app = purchaseOrders(openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders"));
        // Opens the line, saves it, then saves the order without changing anything; the code must
        // come back as 5.
        app.clickText("J-00001-PO1").clickText("Drywall sheets").click("btn_create").click("btn_create");
        JsonObject line = server.store().get("purchaseOrders", 1).getAsJsonArray("LineItems").get(0).getAsJsonObject();
        assertEquals(5, line.get("AccountItemID").getAsInt());
    }

    @Test
    public void aLineItemTotalIsItsQuantityTimesItsRate() {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        app.click("fab_work_order").click("tv_purchase_order").click("tv_add_line_item");
        // With a quantity but no rate, saving is refused and the rate field shows the rate error.
        app.type("et_qty", "3").click("btn_create");
        assertEquals(app.activity().getString(com.telletra.dki.R.string.err_valid_rate), ((EditText) app.find("et_rate")).getError().toString());

        app.type("et_rate", "3.456");
        // 3 x 3.456 = 10.368, rounded to two decimals: $10.37.
        assertTrue(app.screenText().contains("Total Amount: $10.37"));
        app.type("et_qty", "");
        // An empty quantity counts as zero, so the total is $0.00.
        assertTrue(app.screenText().contains("Total Amount: $0.00"));
        // 1250 x 1 = 1250, a whole amount.
        app.type("et_qty", "1250").type("et_rate", "1").click("btn_create");
        // the order lists the line with at most two decimals and none when whole; no description is "N/A"
        assertTrue(app.screenText(), app.screenText().contains("N/A | $1250"));
        app.click("tv_add_line_item").type("et_qty", "3").type("et_rate", "3.456").click("btn_create");
        assertTrue(app.screenText(), app.screenText().contains("N/A | $1250 | N/A | $10.37"));
    }

    @Test
    public void aLoneDecimalPointInTheQuantityCountsAsZero() {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Work Orders");
        app.click("fab_work_order").click("tv_purchase_order").click("tv_add_line_item");
        app.type("et_rate", "4").type("et_qty", ".");
        // A quantity of only a point counts as 0, so 0 x 4 gives $0.00 with no parse error.
        assertTrue(app.screenText(), app.screenText().contains("Total Amount: $0.00"));
        app.type("et_qty", ".5");
        // .5 reads as 0.5, and 0.5 x 4 = $2.00.
        assertTrue(app.screenText(), app.screenText().contains("Total Amount: $2.00"));
    }
}
