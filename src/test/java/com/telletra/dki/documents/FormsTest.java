/*
 * Creates each job form from J-00001's Documents screen, walks its pages with the driver, and
 * checks the single entry the stub server stores for that form template. newForm logs in, opens
 * the Documents screen and starts the named form. signAndSubmit finishes the forms that need the
 * customer's signature. entry picks the stored entry by template id, and field picks a value by
 * form field id. assertSigned bundles the checks shared by the signed forms.
 */
package com.telletra.dki.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telletra.dki.AppTest;

import org.junit.Test;

import java.util.List;

import stubhost.Driver;

/**
 * Filling in and submitting each form from J-00001's Documents ("Create Document"),
 * and the rules they rest on: a draft is kept and resumed, an offline submit is sent by the sync
 * queue, a required field left empty stops the form.
 */
public class FormsTest extends AppTest {

    private Driver newForm(String formName) {
        Driver app = openJob(login("pm@example.com", "Office#2024"), "J-00001", "Documents");
        // spinner_form_time chooses the form by its visible name; btn_create then opens that form
        // on its first page.
        app.click("fab_document_action").click("tv_add_documents").select("spinner_form_time", formName);
        return app.click("btn_create");
    }

    /** To the signatures, the customer signs on the pad and prints the name, then submit. */
    private static Driver signAndSubmit(Driver app) {
        // stroke draws on the signature view, so the stored signature is not empty, which
        // assertSigned checks.
        app.click("btn_save").click("iv_authorized_customer_sign").stroke("sv_ss").click("tv_done");
        return app.type("et_authorized_customer_name", "Chris Walker").click("btn_submit");
    }

    /** The one entry the server stored for the template. */
    private JsonObject entry(int formTemplateId) {
        List<JsonObject> entries = server.store().where("formEntries", e -> e.get("FormTemplateID").getAsInt() == formTemplateId);
        // Exactly one entry is required, so a form stored twice, or not at all, fails here.
        assertEquals(1, entries.size());
        return entries.get(0);
    }

    private static String field(JsonObject entry, int formFieldId) {
        for (JsonElement field : entry.getAsJsonArray("FormFields")) {
            JsonObject f = field.getAsJsonObject();
            if (f.get("FormFieldID").getAsInt() == formFieldId) {
                // A JSON null FieldValue becomes Java null, so a field left unset and a field id
                // not present both return null to the caller.
                return f.get("FieldValue").isJsonNull() ? null : f.get("FieldValue").getAsString();
            }
        }
        return null;
    }

    /** A signed form: the customer's signature and printed name reached the server, its PDF is filed. */
    private void assertSigned(Driver app, int formTemplateId) {
        JsonObject entry = entry(formTemplateId);
        assertFalse(entry.get("_CustomerSignature").getAsString().isEmpty());
        // Field 26 must hold the printed name, and field 2 the job number, which no test types.
        assertEquals("Chris Walker", field(entry, 26));
        assertEquals("J-00001", field(entry, 2));
        // Filing the signed PDF raises the Field Documents count from zero to one.
        assertTrue(app.screenText(), app.screenText().contains("Field Documents (1)"));
    }

    @Test
    public void inspectionReport() {
        // The three next presses walk every page to submission. The report must also leave exactly
        // one techAnswers record for job 1.
        Driver app = newForm("Inspection Report").type("et_comments", "Extraction done").click("btn_next").click("btn_next");
        app.click("btn_next");
        assertEquals("Extraction done", field(entry(1), 32));
        assertEquals(1, server.store().where("techAnswers", a -> a.get("JobID").getAsInt() == 1).size());
    }

    @Test
    public void inspectionReport2() {
        Driver app = newForm("Inspection Report 2").type("et_loss_city", "Lakeside");
        // Six next presses walk all pages of this report, and the last press submits it.
        for (int page = 0; page < 6; page++) {
            app.click("btn_next");
        }
        // CLM-4471 is never typed, so field 11 must be filled in from the job's seeded data.
        assertEquals("CLM-4471", field(entry(11), 11));
        assertEquals("Lakeside", field(entry(11), 70));
    }

    @Test
    public void photoReport() {
        newForm("Photo Report").click("btn_next").click("btn_next");
        assertEquals("CLM-4471", field(entry(13), 11));
    }

    @Test
    public void workAuthorizationEmergency() {
        assertSigned(signAndSubmit(newForm("Work Authorization - Emergency")), 2);
    }

    @Test
    public void workAuthorizationStructural() {
        assertSigned(signAndSubmit(newForm("Work Authorization - Structural")), 3);
    }

    @Test
    public void workAuthorizationCommercial() {
        assertSigned(signAndSubmit(newForm("Work Authorization - Commercial")), 8);
    }

    @Test
    public void contentsDisposalAgreement() {
        assertSigned(signAndSubmit(newForm("Contents Disposal Agreement")), 5);
    }

    @Test
    public void certificateOfCompletion() {
        // The city typed on the first page must reach field 53 as well as the common signed-form
        // fields.
        assertSigned(signAndSubmit(newForm("Certificate of Completion").type("et_insured_city", "Lakeside")), 4);
        assertEquals("Lakeside", field(entry(4), 53));
    }

    @Test
    public void workmanshipWarranty() {
        assertSigned(signAndSubmit(newForm("Workmanship Warranty")), 6);
    }

    @Test
    public void changeOrder() {
        // an original-estimate row, its group number left blank
        Driver app = newForm("Change Order Form").click("btn_add_original_estimate")
                .type("et_qty", "2").type("et_cost", "4").type("et_description", "Drywall").click("btn_save");
        assertSigned(signAndSubmit(app), 7);
        // Searches the whole serialized entry, so the row's description counts wherever the entry
        // stores it.
        assertTrue(entry(7).toString().contains("Drywall"));
    }

    @Test
    public void aChangeOrderRowWithoutQuantityKeepsItsDescriptionAndCost() {
        Driver app = newForm("Change Order Form").click("btn_add_original_estimate")
                .type("et_cost", "4").type("et_description", "Drywall").click("btn_save");
        // Without a quantity, the row must reload with its description and cost, the cost shown
        // with two decimals, so "4" becomes "4.00".
        assertEquals("Drywall", ((EditText) app.find("et_description")).getText().toString());
        assertEquals("4.00", ((EditText) app.find("et_cost")).getText().toString());
    }

    @Test
    public void aDraftIsKeptOnLeavingAndResumed() {
        // back leaves the form mid-edit; the typed comment must be kept as a draft.
        Driver app = newForm("Work Authorization - Emergency").type("et_comments", "Water in the basement").back();
        app.click("fab_document_action").click("tv_add_documents").select("spinner_form_time", "Work Authorization - Emergency");
        // Position 1 of spinner_existing_document picks the kept draft instead of starting a new
        // entry.
        app.row("spinner_existing_document", 1).click("btn_create");
        assertEquals("Water in the basement", ((EditText) app.find("et_comments")).getText().toString());
        signAndSubmit(app);
        // Field 24 is where the draft's comment ends up once the form is submitted.
        assertEquals("Water in the basement", field(entry(2), 24));
    }

    @Test
    public void aFormSubmittedOfflineIsSentByTheSyncQueue() {
        // The toggle's offline entry makes the submit go to the sync queue instead of the server.
        Driver app = newForm("Work Authorization - Emergency").click("btn_offline_online").click("ll_offline");
        signAndSubmit(app);
        assertEquals("MainActivity / DocumentFragment", app.where());
        // The app returns to the documents screen, but nothing has reached the server yet.
        assertTrue(server.store().all("formEntries").isEmpty());
        // back online: the queue sends it (it starts at most once in 20 s)
        app.waitSeconds(21).click("btn_offline_online").click("ll_default");
        assertEquals("Chris Walker", field(entry(2), 26));
    }

    @Test
    public void anEmptyRequiredFieldStopsTheForm() {
        Driver app = newForm("Work Authorization - Emergency").type("et_email", "").click("btn_save");
        // The email field must show the app's required-field error, and the page must not advance,
        // so no Submit button appears.
        assertEquals(app.activity().getString(com.telletra.dki.R.string.err_required_field), ((EditText) app.find("et_email")).getError().toString());
        assertFalse(app.screenText().contains("Submit"));
    }
}
