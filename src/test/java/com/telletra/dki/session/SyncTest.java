package com.telletra.dki.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telletra.dki.AppTest;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.fragment.TabLayout.SyncQueueFailFragment;
import com.telletra.dki.fragment.TabLayout.SyncQueueFragment;
import com.telletra.dki.model.room.RoomLevel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubhost.Driver;

/** The connection mode and the sync queue. */
public class SyncTest extends AppTest {

    /** A level the user added while offline, stored as RoomFragment stores it (no server id yet). */
    static void addLevelOffline(int jobId, String name) {
        RoomLevel level = new RoomLevel();
        level.setJobID(jobId);
        level.setLevelName(name);
        LevelSchema schema = new LevelSchema(RuntimeEnvironment.getApplication());
        schema.addLevel(level, jobId, -1);
        schema.closeDB();
    }

    /**
     * Two taps: the switch opens the choice and the second taps the option by its id; Driver
     * settles after each tap.
     */
    static Driver mode(Driver app, String choice) {
        app.click("btn_offline_online");
        return app.click(choice);
    }

    /** UploadingData starts at most once in 20 s: lets that time pass since any start. */
    static Driver waitForUploadGate(Driver app) {
        // One second past the 20 s gate; waitSeconds moves the clock a second at a time and
        // settles after each, so uploads started meanwhile finish.
        return app.waitSeconds(21);
    }

    private int levelsNamed(String name) {
        return server.store().where("levels", l -> name.equals(l.get("LevelName").getAsString())).size();
    }

    /**
     * Takes the first fragment of the tab's class in the activity's support fragment manager; if
     * none is found, the AssertionError names the tab.
     */
    private static String tabText(Driver app, Class<? extends Fragment> tab) {
        for (Fragment f : ((FragmentActivity) app.activity()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                StringBuilder out = new StringBuilder();
                collect(f.getView(), out);
                return out.toString();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Only shown TextViews count, each followed by '|', so "- Loft|" matches a whole text that
     * ends in "- Loft"; views hidden on a page slid aside are left out.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theConnectionModeDecidesWhetherPendingWorkIsSent() {
        Driver app = login("pm@example.com", "Office#2024");
        // The level is stored before the mode changes, so each later step only decides whether it
        // is sent.
        addLevelOffline(1, "Loft");
        mode(app, "ll_offline");
        assertEquals(0, levelsNamed("Loft"));
        // Lets the gate pass so that switching mode can start a fresh upload.
        waitForUploadGate(app);
        // Wi-Fi only while the device is on mobile data: the upload starts and stops unsent
        mode(app, "ll_wifi");
        assertEquals(0, levelsNamed("Loft"));
        waitForUploadGate(app);
        mode(app, "ll_default");
        // Exactly one shows that the level was sent once.
        assertEquals(1, levelsNamed("Loft"));
    }

    @Test
    public void theSyncQueueListsPendingWorkThenWhatFailedForGood() {
        // With one attempt allowed, a single refusal is enough for the level to move to the failed
        // tab.
        server.store().settings().addProperty("MaxSyncAttempts", 1);
        Driver app = login("pm@example.com", "Office#2024");
        // Offline first, so neither level is uploaded while the queue is read.
        mode(app, "ll_offline");
        addLevelOffline(1, "Loft");
        addLevelOffline(99, "Attic");
        app.menu("action_user").click("ll_user_action_sync_queue");
        String pending = tabText(app, SyncQueueFragment.class);
        // Passing the text as the message shows what the tab held when the check fails.
        assertTrue(pending, pending.contains("- Loft|") && pending.contains("- Attic|"));
        assertFalse(tabText(app, SyncQueueFailFragment.class).contains("Attic"));
        // Closes the queue screen before time passes, and the upload runs from the main screen.
        app.back();
        waitForUploadGate(app);
        // job 99 is unknown to the server, which refuses that level
        mode(app, "ll_default");
        app.menu("action_user").click("ll_user_action_sync_queue");
        pending = tabText(app, SyncQueueFragment.class);
        // Loft was sent and Attic has failed, so neither is still pending.
        assertFalse(pending, pending.contains("Loft") || pending.contains("Attic"));
        assertTrue(tabText(app, SyncQueueFailFragment.class).contains("- Attic|"));
        assertEquals(1, levelsNamed("Loft"));
    }
}
