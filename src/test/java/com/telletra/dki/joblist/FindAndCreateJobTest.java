/*
 * Covers three ways a job reaches a user: a global search over all jobs that lets a technician
 * take one, the multi-page job creation form, and the My Work Orders list across jobs. Each test
 * logs in as a seeded user and checks both the resulting screen and the job record in the server's
 * store.
 */
package com.telletra.dki.joblist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telletra.dki.AppTest;
import com.telletra.dki.R;

import org.junit.Test;

import java.time.LocalDate;

import stubhost.Driver;

/** Search all jobs and take one, create a job, my work orders across jobs. */
public class FindAndCreateJobTest extends AppTest {

    @Test
    public void searchAllJobsFindsOneThatITakeAndDownload() {
        Driver app = login("tech2@example.com", "Field#2025");
        // With the search box empty, the global search is refused with the err_search_global
        // toast.
        app.click("iv_search_global");
        assertEquals(app.activity().getString(R.string.err_search_global), app.toast());

        app.type("et_search_view", "Birch").click("iv_search_global");
        assertEquals("GlobalSearchActivity", app.where());
        // Confirming takes the job, so it shows as Local and the server's record lists user 3
        // among its technicians.
        app.clickText("J-00003").click("btn_confirm");
        assertEquals("ProjectsActivity / MyJobFragment", app.where());
        assertTrue(app.screenText(), app.screenText().contains("J-00003 | Local | Robin Hayes"));
        String job = server.store().get("jobs", 3).toString();
        assertTrue(job, job.contains("\"_Technicians\":[3]"));
    }

    @Test
    public void createJobSendsItsSixPagesAndListsTheJobInMyJobs() {
        Driver app = login("pm@example.com", "Office#2024").click("fab_create_job");
        // Pressing next on an empty first page sets an error on the name field and stays on the
        // Property Owner step.
        app.click("btn_next");
        assertEquals("Please enter valid name", String.valueOf(((TextView) app.find("et_name")).getError()));
        assertEquals("Property Owner", ((TextView) app.find("tv_step_tittle")).getText().toString());

        app.type("et_name", "Alex Rivers").type("et_address", "5 Pine Road").type("et_city", "Riverside")
                .row("sp_province", 2).click("btn_next");
        app.click("btn_cpy_address").click("btn_next");
        app.click("multi_sp_job_type").clickText("Emergency").clickText("OK");
        app.row("sp_received_from", 1).row("sp_job_size", 1).row("sp_type_of_work", 1).click("btn_next");
        app.row("sp_type_loss", 1).type("et_loss_description", "Pipe burst under the sink").click("btn_next");
        app.type("ac_project_manager", "Pat").clickText("Pat Morgan").click("btn_next");
        app.click("btn_next");

        assertEquals("ProjectsActivity / MyJobFragment", app.where());
        // J-00004 is the next number after the three seeded jobs, and the row carries the address
        // typed on the first page.
        assertTrue(app.screenText(), app.screenText().contains("J-00004 | Local | Alex Rivers | 5 Pine Road , Riverside"));
        String job = server.store().get("jobs", 4).toString();
        assertTrue(job, job.contains("\"LossTypeDescription\":\"Pipe burst under the sink\"") && job.contains("\"_ProjectManagers\":[1]"));
    }

    @Test
    public void myWorkOrdersListsMineAcrossJobsAndOpensOne() {
        Driver app = login("tech@example.com", "Field#2024").clickText("My Work Orders");
        assertEquals("MyWorkOrdersActivity / WorkOrdersFragment", app.where());
        assertTrue(app.screenText(), app.screenText().contains("Daily monitoring | Scheduled | J-00001-WO1 | J-00001"));

        // its job is not on the device yet
        app.clickText("Daily monitoring").click("btn_confirm").clickText("Daily monitoring");
        // The first tap offers the download, confirming fetches the job, and a second tap on the
        // same order opens it.
        assertTrue(app.where(), app.where().startsWith("WorkOrderActivity"));
    }

    @Test
    public void aWorkOrderWhoseJobFailedToDownloadOffersTheDownloadAgain() {
        Driver app = login("tech@example.com", "Field#2024").clickText("My Work Orders");
        // The job is deleted from the server after the list has loaded, so the confirmed download
        // fails and a further tap offers it again, with the job's number in the title.
        server.store().delete("jobs", 1);
        app.clickText("Daily monitoring").click("btn_confirm").clickText("Daily monitoring");
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.job_download_selected_title, "J-00001")));
    }

    @Test
    public void myWorkOrdersListsAnOrderStartingAtMidnightToday() {
        String today = LocalDate.now().toString();
        // A start at midnight today, the first instant of the day, must still count as an order of
        // today.
        server.store().get("workOrders", 1).addProperty("WoStartDate", today + "T00:00:00");
        server.store().get("workOrders", 1).addProperty("ExpectedDuration", today + "T10:00:00");
        Driver app = login("tech@example.com", "Field#2024").clickText("My Work Orders");
        assertTrue(app.screenText(), app.screenText().contains("Daily monitoring | Scheduled | J-00001-WO1"));
    }
}
