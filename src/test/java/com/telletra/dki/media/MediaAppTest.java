package com.telletra.dki.media;

import android.graphics.Bitmap;

import com.telletra.dki.AppTest;

import com.google.gson.JsonParser;

import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import stubhost.Driver;

/** What the rooms and media tests share: an opened job, a photo's bytes, media on the server. */
@Config(qualifiers = "w411dp-h891dp")
abstract class MediaAppTest extends AppTest {

    /** Logs in, downloads the job and opens it at the drawer item ("Rooms", "Media"). */
    Driver open(String email, String password, String friendlyId, String drawerItem) {
        return openJob(login(email, password), friendlyId, drawerItem);
    }

    /** The first bytes of an MP4 file (its type box). */
    static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};

    /** A small JPEG of one colour. */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Media of a job in the server's store, as an earlier upload left it. */
    void storeMedia(int jobId, int levelId, int roomId, String fileName, String mimeType, byte[] bytes) {
        int fileId = server.store().putFile(bytes, mimeType, fileName);
        String link = server.url() + "MobileMedia/GetMedia?mediaId=" + fileId;
        String json = "{JobID: " + jobId + ", LevelID: " + levelId + ", RoomID: " + roomId + ", MimeType: '" + mimeType
                + "', MediaType: " + (mimeType.startsWith("video") ? 1 : 0) + ", FileName: '" + fileName
                + "', ContentLength: " + bytes.length + ", CreatedOn: '2025-05-03T10:00:00', UploadedBy: 'staylor', MediaBytesLink: '"
                + link + "', FullMediaLink: '" + link + "', ThumbLink: '" + link + "', JobTypeIDs: [], IsEditable: true, _FileID: "
                + fileId + ", IsCover: false, IsCause: false, IsEvidence: false, IsSalvage: false, IsUnrelatedDamage: false, IsEstimating: false}";
        server.store().insert("media", JsonParser.parseString(json).getAsJsonObject());
    }
}
