package com.telletra.dki.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;
import com.telletra.dki.dbhelper.schemas.SyncDataSchema;
import com.telletra.dki.model.SyncData;
import com.telletra.dki.services.SyncingDataWorker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubhost.Driver;

/** The background sync: UploadingData's chain, started by the worker, the network and the foreground. */
public class BackgroundSyncTest extends FieldTest {

    /** The steps the sync queue logged, as "api code". */
    private static List<String> logged() {
        List<String> steps = new ArrayList<>();
        for (SyncData row : new SyncDataSchema(RuntimeEnvironment.getApplication()).fetchAllSyncData()) {
            steps.add(row.getApiCall() + " " + row.getResponseCode());
        }
        return steps;
    }

    private static long count(String step) {
        return logged().stream().filter(step::equals).count();
    }

    /** The device runs the periodic work ProjectsActivity scheduled, once it falls due. */
    private static ListenableWorker.Result runScheduledSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("SyncingDataWorker").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        WorkerParameters params = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        return new SyncingDataWorker(context, params).doWork();
    }

    /**
     * An air mover checked in offline: the worker's run stops at the equipment step while the
     * device is offline (the steps before it logged with nothing to send), and the run the
     * network's return starts sends it.
     */
    @Test
    public void theWorkersRunStopsOfflineAndTheNetworksReturnResumesIt() throws Exception {
        Driver app = openJob(TECH, "Equipment").network(false).click("fab_show_action_menu").click("tv_add_manual_check_in")
                .type("ac_search_view", "Air").clickText("Air Mover 1").row("order_level", 1).row("order_room", 2)
                .click("btn_check_in_out").waitSeconds(21);
        long runs = count("mobileAPI/newReadingBatch -1");
        assertEquals(ListenableWorker.Result.success(), runScheduledSync());
        app.settle();
        assertEquals(runs + 1, count("mobileAPI/newReadingBatch -1"));
        assertEquals(runs, count("mobileAPI/equipmentCheckInBatch -1"));
        assertTrue(server.store().where("equipmentLog", "EquipmentID", 2).isEmpty());

        app.network(true).waitSeconds(6);
        assertEquals(2, server.store().where("equipmentLog", "EquipmentID", 2).get(0).get("RoomID").getAsInt());
        assertTrue(logged().contains("mobileAPI/equipmentCheckInBatch 200"));
    }

    /**
     * A psychrometric reading saved offline goes up when the app comes back to the foreground:
     * its baseline first, then its room reading under the baseline's new id.
     */
    @Test
    public void theAppComingToTheForegroundSendsWhatWasSavedOffline() {
        Driver app = openJob(TECH, "Readings").network(false).click("fab_reading").row("sp_level_readings", 2)
                .row("sp_room_readings", 3).type("et_temp", "68").type("et_rh", "50").type("et_temp_baseline", "70")
                .type("et_rh_baseline", "45").type("et_temp_affected", "77").type("et_rh_affected", "70")
                .click("btn_create_psy_reading");
        assertTrue(server.store().where("roomReadings", "RoomID", 2).isEmpty());

        // back online, the app goes to the background and comes back before the network's own
        // upload (5 s later) is due
        app.waitSeconds(21).network(true).home().reopen();
        JsonObject room = server.store().where("roomReadings", "RoomID", 2).get(0);
        JsonObject baseline = server.store().get("baselines", room.get("BaselineID").getAsInt());
        assertEquals(68.0, baseline.get("OutsideTemp").getAsDouble(), 0);
        assertEquals(70.0, room.get("RHIn").getAsDouble(), 0);
    }

    /** A manual timesheet entered offline is kept, and goes up once the network is back. */
    @Test
    public void aTimesheetEnteredOfflineGoesUpWhenTheNetworkComesBack() {
        Driver app = openJob(TECH, "Timesheet").network(false).click("iv_expand").row("spinner_job_type", 1)
                .row("spinner_rate_code", 1);
        app.click("tv_time_in_selected").clickText("OK").setTime(9, 0).clickText("OK");
        app.click("tv_time_out_selected").clickText("OK").setTime(12, 0).clickText("OK");
        app.click("rb_lunch_30").click("btn_submit");
        assertEquals("Time sheet added successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().where("timesheets", "MembershipUserID", 2).size());

        app.waitSeconds(21).network(true).waitSeconds(6);
        JsonObject entry = server.store().where("timesheets", "MembershipUserID", 2).get(1);
        assertEquals(30, entry.get("LunchBreak").getAsInt());
        assertTrue(logged().contains("mobileAPI/timesheetCheckInBatch 200"));
    }
}
