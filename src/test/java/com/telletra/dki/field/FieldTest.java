package com.telletra.dki.field;

import com.telletra.dki.AppTest;

/** Base of the timesheet, readings, supplies and equipment tests: the seeded users they open J-00001 as. */
public abstract class FieldTest extends AppTest {

    static final String TECH = "tech@example.com";
    static final String PM = "pm@example.com";
}
