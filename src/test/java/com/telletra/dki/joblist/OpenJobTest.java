package com.telletra.dki.joblist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telletra.dki.AppTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import stubhost.Driver;
import stubserver.Store;

/** Jobs 21 and 22: download a job for offline work, open it at a drawer item. */
public class OpenJobTest extends AppTest {

    @Test
    public void downloadKeepsTheJobAndItsThumbnailsForOfflineWork() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        storePhoto(photo);
        Driver app = login("pm@example.com", "Office#2024");
        app.clickText("J-00001").click("btn_confirm");
        assertTrue(app.screenText(), app.screenText().contains("J-00001 | Local"));
        File thumb = new File(app.activity().getFilesDir(), "DKI/1/Image/kitchen.jpg");
        assertArrayEquals(photo, Files.readAllBytes(thumb.toPath()));

        // offline, the job opens from the local copy
        app.click("btn_offline_online").click("ll_offline");
        openJob(app, "J-00001", "Rooms");
        assertEquals("MainActivity / RoomFragment", app.where());
        assertTrue(app.screenText(), app.screenText().contains("Basement"));
    }

    @Test
    public void opensTheJobMenuAtADrawerItem() {
        Driver app = openJob(login("tech@example.com", "Field#2024"), "J-00001", "Rooms");
        assertEquals("MainActivity / RoomFragment", app.where());
        assertTrue(app.screenText(), app.screenText().contains("Main Floor"));
    }

    /** Puts a photo of job J-00001 in the server's store, as an earlier upload would have. */
    private void storePhoto(byte[] photo) throws Exception {
        int fileId = server.store().putFile(photo, "image/jpeg", "kitchen.jpg");
        // the store's rows are the server's own Gson objects, outside the app's sandbox
        Object row = Store.class.getClassLoader().loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class)
                .invoke(null, "{JobID: 1, MediaType: 0, MimeType: 'image/jpeg', FileName: 'kitchen.jpg', ThumbLink: '"
                        + server.url() + "MobileMedia/GetThumb?mediaId=" + fileId + "'}");
        row = row.getClass().getMethod("getAsJsonObject").invoke(row);
        Store.class.getMethod("insert", String.class, row.getClass()).invoke(server.store(), "media", row);
    }
}
