/*
 * Stand-in for com.abedelazizshe.lightcompressorlibrary.VideoQuality (the LightCompressor library,
 * which no registry serves). How far VideoCompressor lowers a video's bit rate. Only the value the
 * app uses is here.
 */
package com.abedelazizshe.lightcompressorlibrary;

public enum VideoQuality {

    /** Half of the source's bit rate. */
    MEDIUM(0.5f);

    final float bitrateFactor;

    VideoQuality(float bitrateFactor) {
        this.bitrateFactor = bitrateFactor;
    }
}
