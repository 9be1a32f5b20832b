/*
 * Drives the app against the test server to check four media and room rules: uploads go up in
 * batches, the server's media cap refuses further uploads, a photo taken offline in a new room
 * gets that room's server id once synced, and a room cannot be saved without a name. Each test
 * then reads the server's store directly to confirm what arrived.
 */
package com.telletra.dki.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;

import org.junit.Test;

import stubhost.Driver;

/** The rules the rooms and media jobs rest on. */
public class MediaRulesTest extends MediaAppTest {

    @Test
    public void mediaGoUpInBatchesOfTen() throws Exception {
        Driver app = open("pm@example.com", "Office#2024", "J-00001", "Media").click("fab_open_camera");
        // Eleven photos, i from 10 to 20 inclusive, each with its own file name and grey shade;
        // eleven is one more than a batch of ten, so the upload needs two batches, shown as 2 of
        // 2.
        for (int i = 10; i <= 20; i++) {
            app.shoot(1, "DKI20250503_1015000" + i + ".jpeg", jpeg(Color.rgb(i, i, i)));
        }
        app.click("ib_done").click("uploadCG").row("spinner_level", 2).click("btn_upload");
        assertTrue(app.screenText(), app.screenText().contains("Media batch uploaded 2 of 2"));
        assertEquals(11, server.store().all("media").size());
    }

    @Test
    public void anUploadPastTheJobsLimitIsRefusedWith304() throws Exception {
        storeMedia(1, 0, 0, "front.jpg", "image/jpeg", jpeg(Color.GREEN));
        // The one stored row above already fills a cap of 1, so the next upload is refused and the
        // store keeps its single row.
        server.store().settings().addProperty("MaxMediaCount", 1);
        Driver app = open("pm@example.com", "Office#2024", "J-00001", "Media").click("fab_open_camera");
        app.shoot(1, "DKI20250503_101500000.jpeg", jpeg(Color.BLUE));
        app.click("ib_done").click("uploadCG").click("btn_upload");
        assertEquals("This job already holds 1 media files, the most it may hold.", app.toast());
        assertEquals(1, server.store().all("media").size());
    }

    @Test
    public void aPhotoTakenOfflineInANewRoomReachesTheRoomsServerId() throws Exception {
        Driver app = open("pm@example.com", "Office#2024", "J-00002", "Rooms");
        // Offline mode: the level import, the room and the photo below stay on the device, so the
        // server's media list is still empty after the upload.
        app.click("btn_offline_online").click("ll_offline");
        app.click("fab_open_camera").click("tv_import_level").row("spinner_level", 2).click("btn_create");
        app.waitSeconds(5).clickText("Basement").clickText("Storage").click("fab_add_media").click("tv_upload_image");
        app.shoot(2, "DKI20250504_090000000.jpeg", jpeg(Color.YELLOW));
        app.click("ib_done").click("uploadCG").click("btn_upload").back();
        assertEquals("[]", String.valueOf(server.store().all("media")));
        // Back online, the queued level, room and photo reach the server; the photo must carry the
        // room's new server id 6 and level 4.
        app.waitSeconds(20).click("btn_offline_online").click("ll_default");
        String rooms = String.valueOf(server.store().all("rooms"));
        assertTrue(rooms, rooms.contains("{\"LevelID\":4,\"RoomName\":\"Storage\",\"_JobID\":2,\"RoomID\":6}"));
        String media = String.valueOf(server.store().all("media"));
        assertTrue(media, media.startsWith("[{\"JobID\":2,\"LevelID\":4,\"RoomID\":6,"));
    }

    @Test
    public void aRoomNeedsAName() {
        Driver app = open("pm@example.com", "Office#2024", "J-00001", "Rooms");
        // Create is pressed with the name field empty; the field shows an error and the four rooms
        // already on the server stay four.
        app.click("fab_open_camera").click("tv_upload_document").click("btn_create");
        assertEquals("Please enter a room name.", String.valueOf(((EditText) app.find("et_room_name")).getError()));
        assertEquals(4, server.store().all("rooms").size());
    }
}
