/*
 * Exercises the media screens of a job end to end through the test server: taking or picking
 * photos and uploading them to a level and room, browsing by room, and the long-press actions on a
 * stored photo or video (cover, note, move, delete, external upload, info, share, play). Most
 * tests seed one row with storeMedia, open the job at Media, act through Driver and then match the
 * server's stored rows as text. The regexes rely on the order in which the stored JSON lists its
 * fields.
 */
package com.telletra.dki.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.DocumentsContract;

import com.telletra.dki.components.universalvideoview.UniversalVideoView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import stubhost.Driver;
import stubhost.FolderDocuments;

/** Media of a job (drawer "Media", tabs Photos and Videos). */
public class MediaTest extends MediaAppTest {

    /** The server's stored media rows. */
    private String media() {
        // Renders the rows in their stored JSON field order, which the contains and regex checks
        // below depend on.
        return String.valueOf(server.store().all("media"));
    }

    /** Job J-00001 with a photo in its kitchen, opened at its media, the kitchen's photos shown. */
    private Driver photosOfJob1(String email, String password) {
        // Job 1, level 1, room 1 is shown as Main Floor > Kitchen, which is why that group is
        // opened next.
        storeMedia(1, 1, 1, "kitchen.jpg", "image/jpeg", jpeg(Color.RED));
        Driver app = open(email, password, "J-00001", "Media");
        return app.clickText("Main Floor > Kitchen");
    }

    @Test
    public void takePhotoAndUploadItToARoom() throws Exception {
        Driver app = open("pm@example.com", "Office#2024", "J-00001", "Media").click("fab_open_camera");
        assertEquals("CameraXActivity", app.where());
        app.shoot(1, "DKI20250503_101500000.jpeg", jpeg(Color.BLUE));
        app.click("ib_done").click("uploadCG");
        // Level row 2 and room row 2 pick Main Floor and Kitchen, so the stored row must have
        // RoomID 1 and the typed description.
        app.row("spinner_level", 2).row("spinner_rooms", 2).type("et_media_description", "Wet drywall").click("btn_upload");
        assertTrue(app.screenText(), app.screenText().contains("Main Floor > Kitchen"));
        assertTrue(media(), media().matches(".*\"RoomID\":1,.*\"Description\":\"Wet drywall\".*\"FileName\":\"DKI20250503_101500000.jpeg\".*"));
    }

    @Test
    public void uploadPhotoFromTheDeviceGallery() throws Exception {
        File picture = new File(Files.createTempDirectory("DCIM").toFile(), "IMG_0042.jpg");
        Files.write(picture.toPath(), jpeg(Color.GREEN));
        Driver app = open("pm@example.com", "Office#2024", "J-00001", "Media").click("fab_open_camera");
        // Queues the result the gallery picker will return, a document URI for the temp file from
        // the test's folder provider; it must be set before ib_gallery starts the pick.
        app.answerNext(Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(FolderDocuments.AUTHORITY, picture.getPath())));
        app.click("ib_gallery");
        assertTrue(app.screenText(), app.screenText().contains("1 Photo(s)"));
        app.click("upload").row("spinner_level", 3).click("btn_upload");
        // Level row 3 with no room chosen gives LevelID 2 and RoomID 0; the stored name starts
        // with DKI, so the upload does not keep the gallery name IMG_0042.jpg.
        assertTrue(media(), media().matches("\\[\\{\"JobID\":1,\"LevelID\":2,\"RoomID\":0,\"MimeType\":\"image/jpeg\".*\"FileName\":\"DKI.*"));
    }

    @Test
    public void browsePhotosByRoomAndInASlideShow() {
        Driver app = photosOfJob1("tech@example.com", "Field#2024");
        // Only the one seeded photo is counted.
        assertTrue(app.screenText(), app.screenText().contains("1 of 200 media files"));
        app.row("rv_media", 1);
        assertTrue(app.screenText(), app.screenText().contains("kitchen.jpg"));
    }

    @Test
    public void flagAPhotoAsCover() {
        Driver app = photosOfJob1("pm@example.com", "Office#2024");
        app.longRow("rv_media", 1).click("btn_more_menu").clickText("Set as Cover Photo");
        assertTrue(media(), media().contains("\"IsCover\":true"));
    }

    @Test
    public void addANoteToAPhoto() {
        Driver app = photosOfJob1("pm@example.com", "Office#2024");
        app.longRow("rv_media", 1).click("btn_more_menu").clickText("Add Note");
        app.type("et_add_notes", "Mould behind the sink").click("btn_save");
        assertTrue(media(), media().contains("\"Description\":\"Mould behind the sink\""));
    }

    @Test
    public void movePhotoToAnotherRoom() {
        Driver app = photosOfJob1("pm@example.com", "Office#2024");
        // Level row 2 then room row 1 resolve to level 2, room 3, which the screen then groups
        // under Basement > Laundry.
        app.longRow("rv_media", 1).click("btn_move").row("spinner_level", 2).row("spinner_rooms", 1).click("btn_upload");
        assertTrue(media(), media().contains("\"LevelID\":2,\"RoomID\":3"));
        assertTrue(app.screenText(), app.screenText().contains("Basement > Laundry"));
    }

    @Test
    public void deleteMyPhoto() {
        Driver app = photosOfJob1("tech@example.com", "Field#2024");
        // A field login deletes the photo and the server's media list is left empty.
        app.longRow("rv_media", 1).click("btn_remove");
        assertEquals("[]", media());
    }

    @Test
    public void sendPhotoToSymbility() {
        // In job 2, level 3 and room 4 are shown as Main Floor > Kitchen, opened next.
        storeMedia(2, 3, 4, "stove.jpg", "image/jpeg", jpeg(Color.BLACK));
        Driver app = open("pm@example.com", "Office#2024", "J-00002", "Media").clickText("Main Floor > Kitchen");
        app.longRow("rv_media", 1).click("btn_more_menu").clickText("Upload to XA");
        app.click("btn_upload");
        assertTrue(media(), media().contains("\"IsSymb\":true"));
    }

    @Test
    public void browseVideosByRoom() {
        storeMedia(1, 1, 1, "walkthrough.mp4", "video/mp4", VIDEO);
        Driver app = open("tech@example.com", "Field#2024", "J-00001", "Media").clickText("Videos");
        app.clickText("Main Floor > Kitchen");
        assertTrue(app.screenText(), app.screenText().contains("Main Floor > Kitchen | walkthrough.mp4"));
    }

    @Test
    public void closingTheVideoUploadLeavesNoVideoSelected() {
        storeMedia(2, 3, 4, "walkthrough.mp4", "video/mp4", VIDEO);
        Driver app = open("pm@example.com", "Office#2024", "J-00002", "Media").clickText("Videos").clickText("Main Floor > Kitchen");
        // Closing the upload dialog must clear the chosen video, so the thumbnail view is left
        // with no background.
        app.longRow("rv_media", 2).click("btn_more_menu").clickText("Upload to XA").click("iv_close");
        assertNull(app.find("iv_video_thumb").getBackground());
    }

    @Test
    public void viewAndSharePhotoPlayVideo() {
        storeMedia(1, 1, 1, "walkthrough.mp4", "video/mp4", VIDEO);
        Driver app = photosOfJob1("pm@example.com", "Office#2024");
        app.longRow("rv_media", 1).click("btn_more_menu").clickText("Info");
        assertEquals("MediaDetailActivity", app.where());
        assertTrue(app.screenText(), app.screenText().contains("kitchen.jpg | Description | N/A | By staylor"));
        app.back().longRow("rv_media", 1).click("btn_more_menu").clickText("Share");
        // The first intent sent outside the app wraps the real one in EXTRA_INTENT; the inner one
        // must be ACTION_SEND with a content URI under the app's provider for job 1's image.
        Intent share = app.outsideIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(String.valueOf(share.getExtras()), String.valueOf(share.getExtras()).contains("content://com.telletra.dki.provider/dki_internal/1/Image/kitchen.jpg"));
        // The seeded video, stored in the same room, is opened from the Videos tab and must start
        // playing.
        app.clickText("Videos").clickText("Main Floor > Kitchen").clickText("walkthrough.mp4");
        assertTrue(((UniversalVideoView) app.find("videoView")).isPlaying());
    }
}
