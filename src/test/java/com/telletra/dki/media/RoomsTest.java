/*
 * Checks a job's Rooms screens: creating a level and a room in it, importing a level template
 * online and offline, renaming and moving a room, and a room's photos, videos and notes. Tests act
 * through Driver and then read the test server's levels, rooms, media and notes stores as JSON
 * text. Several steps wait a few seconds before a new level is clicked. New ids follow the seeded
 * data: the first new level is 4, and in job 2 the imported rooms get ids from 5 once sent.
 */
package com.telletra.dki.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

import stubhost.Driver;

/** Levels and rooms of a job (drawer "Rooms"), a room's media and notes. */
public class RoomsTest extends MediaAppTest {

    /** The server's stored rooms. */
    private String rooms() {
        return String.valueOf(server.store().all("rooms"));
    }

    @Test
    public void addLevelAndRoom() {
        Driver app = open("pm@example.com", "Office#2024", "J-00001", "Rooms");
        // The add-documents option with a name creates a level, stored as Attic with id 4; in the
        // next step level row 2 selects that new level for Crawl Space.
        app.click("fab_open_camera").click("tv_add_documents").type("et_room_name", "Attic").click("btn_create");
        app.click("fab_open_camera").click("tv_upload_document").row("spinner_level", 2).type("et_room_name", "Crawl Space").click("btn_create");
        String levels = String.valueOf(server.store().all("levels"));
        assertTrue(levels, levels.contains("\"LevelName\":\"Attic\",\"LevelID\":4"));
        assertTrue(rooms(), rooms().contains("{\"LevelID\":4,\"RoomName\":\"Crawl Space\""));
        app.waitSeconds(8).clickText("Attic");
        assertTrue(app.screenText(), app.screenText().contains("Attic | Crawl Space"));
    }

    @Test
    public void importLevelTemplate() {
        Driver app = open("pm@example.com", "Office#2024", "J-00002", "Rooms");
        // Template row 2 creates the Basement level with three rooms, each stored under new level
        // 4 of job 2.
        app.click("fab_open_camera").click("tv_import_level").row("spinner_level", 2).click("btn_create");
        for (String room : new String[]{"Laundry", "Storage", "Family Room"}) {
            assertTrue(rooms(), rooms().contains("{\"LevelID\":4,\"RoomName\":\"" + room + "\",\"_JobID\":2"));
        }
        app.waitSeconds(5).clickText("Basement");
        // The regex needs the three template rooms after Basement, in any order, exactly three
        // times.
        assertTrue(app.screenText(), app.screenText().matches("(?s).*Basement( \\| (Laundry|Storage|Family Room)){3}.*"));
    }

    @Test
    public void importLevelTemplateOfflineThenSync() {
        Driver app = open("pm@example.com", "Office#2024", "J-00002", "Rooms");
        app.click("btn_offline_online").click("ll_offline");
        // Offline, the import, the Attic level and its room stay on the device, so the server
        // keeps its four seeded rooms until the switch back online.
        app.click("fab_open_camera").click("tv_import_level").row("spinner_level", 2).click("btn_create");
        app.waitSeconds(5).clickText("Basement");
        assertTrue(app.screenText(), app.screenText().contains("Basement | Laundry | Storage | Family Room"));
        // a second level made offline opens its rooms too
        app.click("fab_open_camera").click("tv_add_documents").type("et_room_name", "Attic").click("btn_create");
        app.click("fab_open_camera").click("tv_upload_document").row("spinner_level", 2).type("et_room_name", "Crawl Space").click("btn_create");
        app.waitSeconds(4).clickText("Basement").clickText("Attic");
        assertTrue(app.screenText(), app.screenText().contains("Attic | Crawl Space"));
        assertEquals(4, server.store().all("rooms").size());
        app.waitSeconds(20).click("btn_offline_online").click("ll_default");
        // Once sent, the rooms get server ids in creation order: Laundry first with 5, Storage
        // after it.
        assertTrue(rooms(), rooms().contains("{\"LevelID\":4,\"RoomName\":\"Laundry\",\"_JobID\":2,\"RoomID\":5}, {\"LevelID\":4,\"RoomName\":\"Storage\""));
    }

    @Test
    public void renameRoomAndMoveItToAnotherLevel() {
        Driver app = open("tech@example.com", "Field#2024", "J-00001", "Rooms");
        app.clickText("Basement").clickText("Laundry").click("iv_setting");
        // Level row 0 is Main Floor; the room keeps its id 3 and is stored under level 1 with the
        // new name.
        app.type("et_room_name", "Utility Room").row("spinner_level", 0).click("btn_create");
        assertTrue(app.screenText(), app.screenText().contains("Main Floor | 1 | Utility Room"));
        assertTrue(rooms(), rooms().contains("{\"RoomID\":3,\"LevelID\":1,\"_JobID\":1,\"RoomName\":\"Utility Room\"}"));
    }

    @Test
    public void roomPhotosAndVideos() throws Exception {
        storeMedia(1, 2, 3, "laundry.jpg", "image/jpeg", jpeg(Color.RED));
        Driver app = open("tech@example.com", "Field#2024", "J-00001", "Rooms");
        // The seeded photo at level 2, room 3 belongs to Basement > Laundry; row 0 of its photo
        // list opens the detail screen.
        app.clickText("Basement").clickText("Laundry").click("rl_photo").row("rv_media", 0);
        assertEquals("MediaDetailActivity", app.where());
        assertTrue(app.screenText(), app.screenText().contains("laundry.jpg"));
        // a video recorded in the room
        app.back().click("fab_add_media").click("tv_upload_video");
        app.shoot(1, "DKI20250503_110000000.mp4", VIDEO);
        // No level or room is picked here: uploading from within the room files the video under
        // its RoomID 3.
        app.click("ib_done").click("uploadCG").click("btn_upload").click("rl_video");
        assertTrue(app.screenText(), app.screenText().contains("DKI20250503_110000000.mp4"));
        String media = String.valueOf(server.store().all("media"));
        assertTrue(media, media.contains("\"RoomID\":3,\"MimeType\":\"video/mp4\""));
    }

    @Test
    public void roomNotes() {
        Driver app = open("tech@example.com", "Field#2024", "J-00001", "Rooms");
        app.clickText("Basement").clickText("Laundry").click("rl_notes");
        assertTrue(app.screenText(), app.screenText().contains("Baseboards removed in the laundry."));
        // The note is typed as HTML; the list shows it as entered, and the server stores it with
        // the room's id and _LevelID 2.
        app.click("fab_add_note").type("re_add_notes", "<p>Dryer vent disconnected.</p>").click("btn_send");
        assertTrue(app.screenText(), app.screenText().contains("<p>Dryer vent disconnected.</p>"));
        String notes = String.valueOf(server.store().all("notes"));
        assertTrue(notes, notes.contains("\"RoomID\":3,\"_LevelID\":2,\"Note\":\"<p>Dryer vent disconnected.</p>\""));
    }
}
