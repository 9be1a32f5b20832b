package com.telletra.dki.services;

/**
 * Element type of the placeholder loop in UploadingData's job delete step, which always runs over
 * an empty list. Holds nothing.
 */
public class JobData {
}
