/*
 * Checks the account menu against the stub server: help opening a web page when no help app
 * answers, logout ending the token on the server, editing the profile's names, and replacing the
 * avatar from the gallery or the camera. Each test logs in the office account and works the screen
 * through a Driver, then reads the server's store to see what was saved. The avatar test finds the
 * uploaded file by the media id at the end of the user's avatar link and compares its bytes with
 * those sent.
 */
package com.telletra.dki.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.telletra.dki.AppTest;
import com.telletra.dki.utils.HelperMethods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubhost.Driver;

/** Help, log out, my account and its avatar. */
public class AccountTest extends AppTest {

    /**
     * Opens the user menu and then the My Account entry, a path the profile and avatar tests
     * share.
     */
    private Driver openMyAccount() {
        Driver app = login("pm@example.com", "Office#2024");
        app.menu("action_user");
        return app.click("ll_user_action_my_account");
    }

    @Test
    public void helpOpensTheHelpLoginPageWhenNoHelpAppIsInstalled() {
        Driver app = login("pm@example.com", "Office#2024").menu("action_help");
        // The last intent sent outside the app is the browser view opened by Help.
        Intent browser = app.outsideIntents().get(app.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://login.tryknowhow.com/login", browser.getDataString());
    }

    @Test
    public void logoutEndsTheTokenOnTheServerAndShowsTheLogin() {
        Driver app = login("pm@example.com", "Office#2024");
        // The token is read before logging out, while the session still holds it, so the server's
        // record can be checked afterwards.
        String token = HelperMethods.getAppClassInstance(app.activity()).getLoggedInUser().getData().getToken();
        app.menu("action_user").click("ll_user_action_logout").clickText("Yes");
        assertEquals("LoginActivity", app.where());
        // The server no longer maps the token to any user.
        assertNull(server.store().tokenUser(token));
    }

    @Test
    public void myAccountShowsTheProfileAndSavesANewName() {
        Driver app = openMyAccount();
        // First name, last name and email show in that order.
        assertTrue(app.screenText().contains("Pat | Morgan | pm@example.com"));
        app.click("iv_first_name").type("et_first_name", "Patricia").click("btn_save");
        JsonObject user = server.store().get("users", 1);
        assertEquals("Patricia", user.get("FirstName").getAsString());
        // an empty first name is not sent: only the last name changes
        app.type("et_first_name", "").click("iv_last_name").type("et_last_name", "Morgan-Lee").click("btn_save");
        assertEquals("Patricia", user.get("FirstName").getAsString());
        assertEquals("Morgan-Lee", user.get("LastName").getAsString());
    }

    @Test
    public void aPictureFromTheGalleryOrTheCameraBecomesTheAvatar() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 JPEG is written to the cache so the upload has a genuine picture to
            // send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The exact bytes are kept to compare with the server's stored copy.
        byte[] bytes = Files.readAllBytes(picture.toPath());
        Driver app = openMyAccount().click("fab_change_image");
        // The gallery's answer is queued before the click that asks for it.
        app.answerNext(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))).click("iv_gallery");
        JsonObject user = server.store().get("users", 1);
        assertEquals("avatar_1.jpg", user.get("AvatarFileName").getAsString());
        String link = user.get("AvatarLink").getAsString();
        // The file id is whatever follows "mediaId=", eight characters past its start.
        int fileId = Integer.parseInt(link.substring(link.indexOf("mediaId=") + 8));
        assertArrayEquals(bytes, server.store().file(fileId).bytes);
        // The camera shot is answered with three known bytes, which the server must store
        // unchanged once the capture is accepted.
        app.click("fab_change_image").click("iv_camera").shoot(0, "DKI20250503_101500000.jpeg", new byte[]{1, 2, 3});
        app.click("ib_done");
        // Accepting the photo returns to the account screen.
        assertEquals("MyAccountActivity", app.where());
        link = user.get("AvatarLink").getAsString();
        fileId = Integer.parseInt(link.substring(link.indexOf("mediaId=") + 8));
        assertArrayEquals(new byte[]{1, 2, 3}, server.store().file(fileId).bytes);
    }
}
