/*
 * Exercises the Documents screen of job J-00001 from end to end. The tests cover folder counts,
 * folders made on disk, uploading device files online and offline, emailing, sending a form for
 * signature, and handing a document to outside apps. The document helper seeds a small PDF both as
 * a stored file and as a media record linking to it, so the app lists it under the given folder.
 * documents logs in and opens the drawer entry, and mailsTo filters the sent mails by address.
 * Checks read the stub server's store, the driver's screen text, files in app storage, or the
 * intents the driver recorded leaving the app.
 */
package com.telletra.dki.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.telletra.dki.AppTest;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubhost.Driver;
import stubhost.PickedFiles;

/** An opened job's documents and folders (drawer "Documents"). */
public class DocumentsTest extends AppTest {

    /** A PDF the server holds in one of J-00001's folders (1 General, 3 Field Documents). */
    private byte[] document(String name, int folder, int formTemplateId) {
        // The PDF header followed by the name gives each seeded document distinct bytes, which the
        // later byte-for-byte checks compare against.
        byte[] bytes = ("%PDF-1.4 " + name).getBytes(StandardCharsets.US_ASCII);
        // putFile returns the id that goes into the download link and into _FileID, so a test can
        // fetch the stored bytes back through store().file.
        int fileId = server.store().putFile(bytes, "application/pdf", name);
        String link = server.url() + "MobileMedia/GetMedia?mediaId=" + fileId;
        JsonObject media = new JsonObject();
        media.addProperty("JobID", 1);
        // MediaFolder places the record in a folder. Callers pass FormTemplateID 0 for an ordinary
        // document and 2 for the form sent for signature.
        media.addProperty("MediaType", 4);
        media.addProperty("MimeType", "application/pdf");
        media.addProperty("FileName", name);
        media.addProperty("MediaFolder", folder);
        media.addProperty("FormTemplateID", formTemplateId);
        media.addProperty("CreatedOn", "2025-05-03T10:00:00");
        media.addProperty("MediaBytesLink", link);
        // Both link fields point at the same stored file, so whichever link the app follows
        // returns the seeded bytes.
        media.addProperty("FullMediaLink", link);
        media.addProperty("_FileID", fileId);
        server.store().insert("media", media);
        return bytes;
    }

    private Driver documents(String email, String password) {
        return openJob(login(email, password), "J-00001", "Documents");
    }

    private List<JsonObject> mailsTo(String address) {
        // Matching on the whole serialized mail counts the address wherever it appears, not only
        // among the recipients.
        return server.store().where("mails", m -> m.toString().contains(address));
    }

    @Test
    public void foldersShowTheirDocuments() {
        document("Estimate.pdf", 1, 0);
        Driver app = documents("pm@example.com", "Office#2024");
        // Each folder label shows its document count in parentheses. Seeding one document into
        // folder 1 makes General read (1), while Accounting stays at (0).
        assertTrue(app.screenText(), app.screenText().contains("General (1)"));
        assertTrue(app.screenText().contains("Accounting (0)"));
        app.clickText("General (1)");
        assertEquals("DocumentFolderClickActivity", app.where());
        assertTrue(app.screenText().contains("Estimate.pdf"));
    }

    @Test
    public void aTechnicianHasNoAccountingFolder() {
        // Logging in as the technician changes which folders are listed: Field Documents is
        // present and Accounting is absent.
        String screen = documents("tech@example.com", "Field#2024").screenText();
        assertTrue(screen, screen.contains("Field Documents (0)"));
        assertFalse(screen.contains("Accounting"));
    }

    @Test
    public void aFolderIsMadeInsideTheOpenFolder() {
        Driver app = documents("pm@example.com", "Office#2024").clickText("General (0)");
        app.click("fab_document_action").click("tv_add_folder").type("et_folder_name", "Invoices").click("btn_ok");
        assertTrue(app.screenText(), app.screenText().contains("Invoices"));
        // Making a folder also creates a directory in app-private storage under DKI, the job id,
        // Documents, and the parent folder's name.
        assertTrue(new File(app.activity().getFilesDir(), "DKI/1/Documents/General/Invoices").isDirectory());
        // it stays when General opens again, and opens as a folder
        app.back().clickText("General (0)").clickText("Invoices");
        // Opening the reopened Invoices folder shows its storage path on screen.
        assertTrue(app.screenText(), app.screenText().contains("DKI/1/Documents/General/Invoices"));
        // a folder made from the grid leaves the grid's folders listed
        app.back().back().click("fab_document_action").click("tv_add_folder").type("et_folder_name", "Quotes")
                .select("spinner_folder_name", "General").click("btn_ok");
        // A folder made from the grid, with its parent chosen in the spinner, must leave General
        // listed with an unchanged count, since a folder is not a document.
        assertTrue(app.screenText(), app.screenText().contains("General (0)"));
    }

    @Test
    public void aDocumentFromTheDeviceIsUploadedToTheChosenFolder() throws Exception {
        File pdf = new File(Files.createTempDirectory("picked").toFile(), "Site plan.pdf");
        byte[] bytes = "%PDF-1.4 site plan".getBytes(StandardCharsets.US_ASCII);
        Files.write(pdf.toPath(), bytes);
        Driver app = documents("pm@example.com", "Office#2024");
        // the user picks the file in the system's document picker
        app.answerNext(Activity.RESULT_OK, new Intent().setData(PickedFiles.uri(pdf)));
        app.click("fab_document_action").click("tv_upload_document");
        // This btn_upload confirms the folder choice; the next one submits the description dialog.
        app.click("btn_confirm").select("spinner_folder", "General").click("btn_upload");
        // the upload dialog, where each file may get a description
        app.click("btn_upload");
        JsonObject media = server.store().where("media", m -> m.get("FileName").getAsString().equals("Site plan.pdf")).get(0);
        assertEquals(1, media.get("MediaFolder").getAsInt());
        // The server's copy must match, byte for byte, what was written on the device, and it must
        // be filed under folder 1, General.
        assertArrayEquals(bytes, server.store().file(media.get("_FileID").getAsInt()).bytes);
        assertTrue(app.screenText(), app.screenText().contains("General (1)"));
    }

    /** Inside a folder: a second upload lists only its own document anew. */
    @Test
    public void eachDocumentUploadedInAFolderIsListedOnce() throws Exception {
        File dir = Files.createTempDirectory("picked").toFile();
        File plan = new File(dir, "Site plan.pdf");
        Files.write(plan.toPath(), "%PDF-1.4 site plan".getBytes(StandardCharsets.US_ASCII));
        File quote = new File(dir, "Quote.pdf");
        Files.write(quote.toPath(), "%PDF-1.4 quote".getBytes(StandardCharsets.US_ASCII));
        Driver app = documents("pm@example.com", "Office#2024").clickText("General (0)");
        for (File pdf : new File[]{plan, quote}) {
            // Each pass queues a fresh picker answer before starting the upload. Inside a folder
            // no folder spinner is shown, so btn_confirm leads straight to the upload dialog.
            app.answerNext(Activity.RESULT_OK, new Intent().setData(PickedFiles.uri(pdf)));
            app.click("fab_document_action").click("tv_upload_document").click("btn_confirm").click("btn_upload");
        }
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Quote.pdf"));
        // Equal first and last positions mean the plan's name appears at most once after the
        // second upload.
        assertEquals(screen, screen.indexOf("Site plan.pdf"), screen.lastIndexOf("Site plan.pdf"));
    }

    /** Offline: the upload waits on the device, then reaches the server with its name and description. */
    @Test
    public void aDocumentUploadedOfflineKeepsItsNameAndDescription() throws Exception {
        File pdf = new File(Files.createTempDirectory("picked").toFile(), "Site plan.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 site plan".getBytes(StandardCharsets.US_ASCII));
        // network(false) cuts connectivity before the upload starts, so the upload has to wait on
        // the device.
        Driver app = documents("pm@example.com", "Office#2024").network(false);
        app.answerNext(Activity.RESULT_OK, new Intent().setData(PickedFiles.uri(pdf)));
        app.click("fab_document_action").click("tv_upload_document");
        app.click("btn_confirm").select("spinner_folder", "General").click("btn_upload");
        app.type("et_media_description", "North wing").click("btn_upload");
        // Waits past 20 seconds before restoring the network, then gives the queued upload 6 more
        // seconds to reach the server.
        app.waitSeconds(21).network(true).waitSeconds(6);
        JsonObject media = server.store().where("media", m -> m.get("FileName").getAsString().equals("Site plan.pdf")).get(0);
        // FileDesc must carry the description typed into the upload dialog while offline.
        assertEquals("North wing", media.get("FileDesc").getAsString());
    }

    @Test
    public void documentsAreEmailedToTheChosenAudiences() {
        document("Estimate.pdf", 1, 0);
        Driver app = documents("pm@example.com", "Office#2024").click("fab_document_action").click("tv_email_document");
        // The document is added from inside General through the long-press menu's email action.
        app.click("btn_add_document").clickText("General (1)").longClickText("Estimate.pdf")
                .menu("action_user").click("ll_user_action_document_add_email");
        // Two audiences are chosen: the job's project manager, and a typed email address that
        // add_email appends.
        app.click("sp_audience").clickText("Project Manager").clickText("Email Address").clickText("OK");
        app.type("et_email", "claims@example.com").click("add_email").type("et_note", "For review").click("btn_save");
        // to the job's project manager and the typed address, with the document's link
        List<JsonObject> mails = server.store().all("mails");
        assertEquals(1, mails.size());
        // The recipient list must hold exactly the project manager's address followed by the typed
        // one, in that order.
        assertEquals("[\"pm@example.com\",\"claims@example.com\"]", mails.get(0).get("To").toString());
        assertTrue(mails.get(0).get("Text").getAsString().contains("Estimate.pdf"));
    }

    @Test
    public void anUnsignedFormIsSentForSignature() {
        // Seeds the form in folder 3, Field Documents, with template id 2; the check below finds
        // it by that id.
        document("Work Authorization - Emergency_J-00001.pdf", 3, 2);
        Driver app = documents("pm@example.com", "Office#2024").clickText("Field Documents (1)")
                .longClickText("Work Authorization - Emergency_J-00001.pdf")
                .menu("action_user").click("ll_user_action_document_signature");
        app.type("et_insured_email", "chris.walker@example.com").click("btn_save");
        JsonObject media = server.store().where("media", m -> m.get("FormTemplateID").getAsInt() == 2).get(0);
        // Sending must both mark the stored media as SentForSigning and mail the insured address
        // typed above, exactly once.
        assertTrue(media.get("SentForSigning").getAsBoolean());
        assertEquals(1, mailsTo("chris.walker@example.com").size());
    }

    @Test
    public void aDocumentOpensInAViewerAndIsShared() throws Exception {
        byte[] bytes = document("Estimate.pdf", 1, 0);
        Driver app = documents("pm@example.com", "Office#2024").clickText("General (1)").clickText("Estimate.pdf");
        List<Intent> outside = app.outsideIntents();
        // The latest recorded outside intent is expected to wrap the real viewing intent in
        // EXTRA_INTENT, as a chooser does.
        Intent view = outside.get(outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Reading through the content resolver shows that the intent's URI serves exactly the
        // seeded bytes.
        try (InputStream in = app.activity().getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        app.longClickText("Estimate.pdf").menu("action_user").click("ll_user_action_document_share");
        Intent share = outside.get(outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries the document as an EXTRA_STREAM URI, whose bytes must also
        // equal the seeded file.
        try (InputStream in = app.activity().getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
