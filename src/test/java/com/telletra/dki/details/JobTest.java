package com.telletra.dki.details;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telletra.dki.AppTest;

import java.io.ByteArrayOutputStream;

import stubhost.Driver;

/** Base of the job details tests: the job's photos and flags on the server, a list's rows. */
abstract class JobTest extends AppTest {

    static final String PM = "pm@example.com";

    /** n photos of the job itself in the server's store, as the crew's uploads left them. */
    void photos(int n) {
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff000000 | i * 0x202020);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            int file = server.store().putFile(png.toByteArray(), "image/png", "photo" + i + ".png");
            JsonObject media = new JsonObject();
            media.addProperty("JobID", 1);
            media.addProperty("MediaType", 0);
            media.addProperty("MimeType", "image/png");
            media.addProperty("FileName", "photo" + i + ".png");
            media.addProperty("CreatedOn", "2025-05-02T10:0" + i + ":00");
            media.addProperty("UploadedBy", "Sam Taylor");
            media.addProperty("MediaBytesLink", server.url() + "MobileMedia/GetMedia?mediaId=" + file);
            media.addProperty("ThumbLink", server.url() + "MobileMedia/GetThumb?mediaId=" + file);
            for (String flag : new String[]{"IsCover", "IsCause", "IsEvidence", "IsSalvage", "IsUnrelatedDamage"}) {
                media.addProperty(flag, false);
            }
            server.store().insert("media", media);
        }
    }

    /** How many of the job's photos carry the flag on the server. */
    int flagged(String flag) {
        return server.store().where("media", m -> m.get(flag).getAsBoolean()).size();
    }

    /** The number of cells in the grid or rows in the list with this id. */
    static int rows(Driver app, String list) {
        return ((RecyclerView) app.find(list)).getAdapter().getItemCount();
    }
}
