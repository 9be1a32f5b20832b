package com.telletra.dki;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubhost.Driver;

public class LoginTest extends AppTest {

    @Test
    public void logsInAndShowsMyJobs() {
        Driver app = login("pm@example.com", "Office#2024");
        System.out.println(app.where());
        System.out.println(app.screenText());
        assertEquals("ProjectsActivity", app.activity().getClass().getSimpleName());
    }
}
