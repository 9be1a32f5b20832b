/*
 * Checks what a downloaded job leaves on the device and what removing or exporting it does.
 * storePhoto puts one photo of J-00001 in the server's store before a test logs in, so the
 * download can fetch its thumbnail and the export can copy it. Results are compared byte for byte
 * with PHOTO, or read from the job record on the server.
 */
package com.telletra.dki.joblist;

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
import java.nio.file.Files;

import stubhost.Driver;
import stubhost.FolderDocuments;

/** Download a job, open it, remove it from the device, export its media. */
public class JobOnDeviceTest extends AppTest {

    /**
     * A short fixed byte array, small enough to compare whole after each copy.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void downloadKeepsTheJobAndItsThumbnailsForOfflineWork() throws Exception {
        storePhoto();
        Driver app = login("pm@example.com", "Office#2024");
        app.clickText("J-00001").click("btn_confirm");
        assertTrue(app.screenText(), app.screenText().contains("J-00001 | Local"));
        File thumb = new File(app.activity().getFilesDir(), "DKI/1/Image/kitchen.jpg");
        assertArrayEquals(PHOTO, Files.readAllBytes(thumb.toPath()));

        // Going offline before opening the job shows that Rooms is read from what the download
        // kept.
        app.click("btn_offline_online").click("ll_offline");
        openJob(app, "J-00001", "Rooms");
        assertEquals("MainActivity / RoomFragment", app.where());
        assertTrue(app.screenText(), app.screenText().contains("Basement"));
    }

    @Test
    public void opensTheJobMenuAtADrawerItemAndBackLeavesTheJob() {
        Driver app = openJob(login("tech@example.com", "Field#2024"), "J-00001", "Rooms");
        assertEquals("MainActivity / RoomFragment", app.where());
        assertTrue(app.screenText(), app.screenText().contains("Main Floor"));
        // One back from the job's page returns to My Jobs.
        assertEquals("ProjectsActivity / MyJobFragment", app.back().where());
    }

    @Test
    public void removingAJobTakesItOffTheDeviceAndMeOffTheJob() {
        Driver app = login("pm@example.com", "Office#2024");
        app.clickText("J-00001").click("btn_confirm").longClickText("J-00001").click("llDelete");
        assertFalse(app.screenText(), app.screenText().contains("J-00001"));
        String job = server.store().get("jobs", 1).toString();
        // Removing the job also takes the user off it on the server, leaving its project manager
        // list empty.
        assertTrue(job, job.contains("\"_ProjectManagers\":[]"));
    }

    @Test
    public void exportCopiesTheJobsFilesToThePickedFolder() throws Exception {
        storePhoto();
        File folder = Files.createTempDirectory("export").toFile();
        Driver app = login("pm@example.com", "Office#2024");
        app.clickText("J-00001").click("btn_confirm").longClickText("J-00001");
        // The answer is queued before ll_export starts the folder picker, so the picked tree is
        // the temporary folder.
        app.answerNext(Activity.RESULT_OK, new Intent().setData(FolderDocuments.treeUri(folder))).click("ll_export");
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(folder, "J-00001/Image/kitchen.jpg").toPath()));
    }

    /** A photo of job J-00001 in the server's store, as an earlier upload would have left it. */
    private void storePhoto() {
        // putFile returns the id that the thumbnail link then names in its mediaId parameter.
        int fileId = server.store().putFile(PHOTO, "image/jpeg", "kitchen.jpg");
        JsonObject media = new JsonObject();
        media.addProperty("JobID", 1);
        media.addProperty("MediaType", 0);
        media.addProperty("MimeType", "image/jpeg");
        media.addProperty("FileName", "kitchen.jpg");
        media.addProperty("ThumbLink", server.url() + "MobileMedia/GetThumb?mediaId=" + fileId);
        server.store().insert("media", media);
    }
}
