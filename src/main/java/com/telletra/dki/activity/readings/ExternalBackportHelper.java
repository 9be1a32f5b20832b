/*
 * Declares a final class that has no fields or methods.
 */
package com.telletra.dki.activity.readings;

public final class ExternalBackportHelper {}
