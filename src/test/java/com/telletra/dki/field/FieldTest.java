package com.telletra.dki.field;

import com.telletra.dki.AppTest;

import stubhost.Driver;

/**
 * Base of the timesheet, readings, supplies and equipment tests: a seeded user opens job J-00001
 * at an item of the job's drawer.
 */
public abstract class FieldTest extends AppTest {

    static final String TECH = "tech@example.com";
    static final String PM = "pm@example.com";

    /** Logs in and opens J-00001 at this drawer item ("Timesheet", "Readings", "Supplies", "Equipment"). */
    protected Driver openJob(String email, String drawerItem) {
        return openJob(login(email, email.equals(PM) ? "Office#2024" : "Field#2024"), "J-00001", drawerItem);
    }
}
