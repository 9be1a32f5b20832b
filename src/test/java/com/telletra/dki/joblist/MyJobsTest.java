/*
 * Checks My Jobs against the server's store: what is listed online and offline, how refresh picks
 * up server changes, and how the status and type filter and the text search narrow the list.
 * jobsShown reads job ids off the screen in order, and levelsOnTheDevice opens J-00001 offline to
 * see what the device holds.
 */
package com.telletra.dki.joblist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletra.dki.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubhost.Driver;

/** Browse, refresh, filter and search My Jobs; and when a downloaded job is fetched again. */
public class MyJobsTest extends AppTest {

    @Test
    public void myJobsComeFromTheServerAndStayListedOffline() {
        Driver app = login("pm@example.com", "Office#2024");
        String screen = app.screenText();
        // Both jobs start In Cloud, not yet downloaded.
        assertTrue(screen, screen.contains("J-00002 | In Cloud | Dana Brooks") && screen.contains("J-00001 | In Cloud | Chris Walker"));

        app.click("btn_offline_online").click("ll_offline").click("btn_refresh");
        // Offline, refresh keeps the same two jobs in the same order, with J-00002 above J-00001.
        assertEquals(Arrays.asList("J-00002", "J-00001"), jobsShown(app));
    }

    @Test
    public void refreshShowsTheJobsTheServerNowGivesMe() {
        Driver app = login("pm@example.com", "Office#2024");
        // Adding user 1 as a project manager of job 3 on the server is enough for refresh to list
        // it, at the top.
        server.store().get("jobs", 3).add("_ProjectManagers", JsonParser.parseString("[1]"));
        app.click("btn_refresh");
        assertEquals("J-00003", jobsShown(app).get(0));
    }

    @Test
    public void filterKeepsJobsOfAChosenStatusOrType() {
        Driver app = login("pm@example.com", "Office#2024");
        // the Scoping row is further down the list of statuses
        app.click("iv_filter").row("rv_filter", 8).clickText("Scoping").click("btn_apply");
        assertEquals(Arrays.asList("J-00001"), jobsShown(app));

        // Reset clears the Scoping choice, so only Contents applies.
        app.click("iv_filter").click("btn_reset").clickText("Contents").click("btn_apply");
        assertEquals(Arrays.asList("J-00002"), jobsShown(app));
    }

    @Test
    public void searchKeepsMyJobsWithTheTextInOneOfTheirFields() {
        Driver app = login("pm@example.com", "Office#2024");
        // The search ignores case and matches inside values such as a claim number or a status.
        // "british" matches both jobs and "birch" none, though the global search finds J-00003 by
        // Birch.
        assertEquals(Arrays.asList("J-00002"), jobsShown(app.type("et_search_view", "oak")));
        assertEquals(Arrays.asList("J-00002"), jobsShown(app.type("et_search_view", "Hillcrest")));
        assertEquals(Arrays.asList("J-00001"), jobsShown(app.type("et_search_view", "CLM-4471")));
        assertEquals(Arrays.asList("J-00001"), jobsShown(app.type("et_search_view", "r1v")));
        assertEquals(Arrays.asList("J-00001"), jobsShown(app.type("et_search_view", "scoping")));
        assertEquals(Arrays.asList("J-00002", "J-00001"), jobsShown(app.type("et_search_view", "british")));
        assertEquals(Arrays.asList(), jobsShown(app.type("et_search_view", "birch")));
    }

    @Test
    public void aDownloadedJobIsFetchedAgainOnlyWhenTheServerChangedItSince() throws Exception {
        Driver app = login("pm@example.com", "Office#2024");
        app.clickText("J-00001").click("btn_confirm");
        Thread.sleep(1100); // the server's times have whole seconds
        JsonObject attic = new JsonObject();
        attic.addProperty("JobID", 1);
        attic.addProperty("LevelName", "Attic");
        server.store().insert("levels", attic);

        app.click("btn_refresh");
        // The level added on the server is not on the device, because refresh fetches nothing new
        // while the job is unchanged.
        assertFalse(levelsOnTheDevice(app).contains("Attic"));

        // back leaves the offline Rooms page, and ll_default restores the mode in which refresh
        // reaches the server.
        app.back().click("btn_offline_online").click("ll_default");
        // touchJob marks job 1 as changed on the server, so the next refresh downloads it again
        // along with the Attic level.
        server.store().touchJob(1);
        app.click("btn_refresh");
        assertTrue(levelsOnTheDevice(app).contains("Attic"));
    }

    /** The job's Rooms page, opened offline: what the device keeps of J-00001. */
    private static String levelsOnTheDevice(Driver app) {
        // Switching to offline first means the Rooms page can only show what is stored on the
        // device.
        app.click("btn_offline_online").click("ll_offline");
        return openJob(app, "J-00001", "Rooms").screenText();
    }

    /** The friendly ids of the job rows on screen, top down. */
    private static List<String> jobsShown(Driver app) {
        List<String> ids = new ArrayList<>();
        // The lookahead requires " | Local" or " | In Cloud" after the id, so only job rows count
        // and a work order id such as J-00001-WO1 is skipped. group() returns the id alone.
        Matcher m = Pattern.compile("J-\\d{5}(?= \\| (Local|In Cloud))").matcher(app.screenText());
        while (m.find()) {
            ids.add(m.group());
        }
        return ids;
    }
}
