package com.telletra.dki.field;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletra.dki.AppTest;

import java.util.ArrayList;
import java.util.List;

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

    /** The server's rows of a table whose key holds value (read through their JSON text). */
    protected List<JsonObject> stored(String table, String key, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (Object row : server.store().where(table, key, value)) {
            rows.add(JsonParser.parseString(row.toString()).getAsJsonObject());
        }
        return rows;
    }
}
