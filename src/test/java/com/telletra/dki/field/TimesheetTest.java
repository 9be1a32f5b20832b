package com.telletra.dki.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stubhost.Driver;

public class TimesheetTest extends FieldTest {

    private List<JsonObject> entries(int userId) {
        return server.store().where("timesheets", "MembershipUserID", userId);
    }

    /** A technician checks in on the job, then out. */
    @Test
    public void checkInThenOut() {
        Driver app = openJob(TECH, "Timesheet").click("iv_check_in")
                .row("spinner_job_type", 1).row("spinner_rate_code", 1).click("btn_check_in");
        assertTrue(app.screenText().contains("Checked in"));
        assertTrue(entries(2).get(1).get("CheckOutTime").isJsonNull());

        app.click("btn_check_out").clickText("OK");
        assertTrue(app.screenText().contains("Tap to check in"));
        assertTrue(entries(2).get(1).get("CheckOutTime").getAsString().startsWith("20"));
    }

    /** A project manager enters 11 hours for another employee, confirming past 10 hours. */
    @Test
    public void manualEntryForAnotherEmployee() {
        Driver app = openJob(PM, "Timesheet").click("iv_expand").row("spinner_enployee_list", 2)
                .row("spinner_job_type", 1).row("spinner_rate_code", 1);
        app.click("tv_time_in_selected").clickText("OK").setTime(7, 0).clickText("OK");
        app.click("tv_time_out_selected").clickText("OK").setTime(18, 0).clickText("OK");
        assertTrue(app.screenText().contains("Duration: 11h 0m"));
        app.click("rb_lunch_30").click("btn_submit");
        assertTrue(app.screenText().contains("Duration greater than 10 hours"));
        app.clickText("OK");

        JsonObject entry = entries(3).get(0);
        assertEquals(30, entry.get("LunchBreak").getAsInt());
        assertEquals("Jordan Lee", entry.get("EmployeeName").getAsString());
        // the reply cleared the pending row, so the next sync sends it no more
        app.waitSeconds(21).click("btn_offline_online").click("ll_default");
        assertEquals(1, entries(3).size());
    }

    /** The job's history, my entries and the team's. */
    @Test
    public void historyMineAndTeam() {
        Driver app = openJob(TECH, "Timesheet").click("btn_history");
        assertEquals("HistoryScreenActivity", app.where().split(" ")[0]);
        String screen = app.screenText();
        // my tab (first page) holds my entry, the team tab the others'
        assertTrue(screen, screen.indexOf("Sam Taylor | 4:30:00") < screen.indexOf("Pat Morgan | 2:15:00"));
    }

    /**
     * An entry of today shows in my current pay period, with its duration and lunch; a
     * status filter hides it; tapping its job opens that job.
     */
    @Test
    public void myTimesheetsByPayPeriod() {
        Driver app = openJob(TECH, "Timesheet").click("iv_expand").row("spinner_job_type", 1).row("spinner_rate_code", 1);
        app.click("tv_time_in_selected").clickText("OK").setTime(9, 0).clickText("OK");
        app.click("tv_time_out_selected").clickText("OK").setTime(17, 30).clickText("OK");
        app.click("rb_lunch_60").click("btn_submit").back();
        assertEquals("ProjectsActivity / MyJobFragment", app.where());
        app.menu("action_user").clickText("My Timesheets");
        assertTrue(app.screenText(), app.screenText().contains("J-00001 | Pending"));
        assertTrue(app.screenText().contains("8:30:00"));
        assertTrue(app.screenText().contains("Lunch | 60"));

        app.click("iv_filter").clickText("Approved").click("btn_apply");
        assertTrue(!app.screenText().contains("J-00001"));
        app.click("iv_filter").click("btn_reset").click("btn_apply").clickText("J-00001");
        assertEquals("ProjectsActivity / MyJobFragment", app.where());
        assertTrue(app.screenText().contains("Exit Job"));
    }

    /** An entry from midnight today is listed in my current pay period. */
    @Test
    public void myTimesheetsListAnEntryFromMidnightToday() {
        String today = LocalDate.now().toString();
        server.store().get("timesheets", 1).addProperty("CheckInTime", today + "T00:00:00");
        server.store().get("timesheets", 1).addProperty("CheckOutTime", today + "T01:15:00");
        Driver app = login(TECH, "Field#2024").menu("action_user").clickText("My Timesheets");
        assertTrue(app.screenText(), app.screenText().contains("1:15:00"));
    }

    /**
     * A manual entry needs a job type; a time out before the time in is moved back to it; a
     * technician enters time for himself only.
     */
    @Test
    public void manualEntryRules() {
        Driver app = openJob(TECH, "Timesheet").click("iv_expand").click("btn_submit");
        assertEquals("Please Select Job Type", ShadowToast.getTextOfLatestToast());

        app.click("tv_time_in_selected").clickText("OK").setTime(10, 0).clickText("OK");
        app.click("tv_time_out_selected").clickText("OK").setTime(9, 0).clickText("OK");
        assertTrue(app.screenText().contains("Duration: 0h 0m"));

        app.row("spinner_enployee_list", 1).row("spinner_job_type", 1).row("spinner_rate_code", 1).click("btn_submit");
        assertEquals("User not authorized to perform action on selected employee", ShadowToast.getTextOfLatestToast());
        assertEquals(1, entries(2).size());
        assertEquals(1, entries(1).size());
    }
}
