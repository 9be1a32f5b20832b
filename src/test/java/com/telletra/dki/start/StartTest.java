package com.telletra.dki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubhost.Driver;

public class LoginTest extends AppTest {

    @Test
    public void logInShowsMyJobsFromTheServer() {
        Driver app = login("pm@example.com", "Office#2024");
        assertEquals("ProjectsActivity / MyJobFragment", app.where());
        assertTrue(app.screenText().contains("J-00001"));
    }
}
