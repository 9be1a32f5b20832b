package com.telletra.dki.field;

import com.telletra.dki.AppTest;


import stubhost.Driver;

/**
 * Base of the timesheet, readings, supplies and equipment tests: a seeded user opens job J-00001
 * from the job list (downloading it first) and picks an item of the job's drawer.
 */
public abstract class FieldTest extends AppTest {

    static final String TECH = "tech@example.com";
    static final String PM = "pm@example.com";

    /** Logs in, opens J-00001 and picks the drawer item at this row (9 Timesheet ... 12 Equipment). */
    protected Driver openJob(String email, int drawerRow) {
        Driver app = login(email, email.equals(PM) ? "Office#2024" : "Field#2024");
        app.clickText("J-00001");
        if (app.screenText().contains("Download job J-00001")) {
            app.clickText("OK").clickText("J-00001");
        }
        return app.row("nav_details", drawerRow);
    }
}
