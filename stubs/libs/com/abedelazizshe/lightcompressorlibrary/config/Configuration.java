/*
 * Stand-in for com.abedelazizshe.lightcompressorlibrary.config.Configuration (the LightCompressor
 * library, which no registry serves). The settings of one compression. Only the constructor the
 * app calls is here.
 */
package com.abedelazizshe.lightcompressorlibrary.config;

import com.abedelazizshe.lightcompressorlibrary.VideoQuality;

public class Configuration {

    public final VideoQuality quality;
    public final int frameRate;
    public final boolean disableAudio;
    public final int videoBitrate;

    /**
     * @param quality      lowers the source's bit rate by its factor
     * @param frameRate    frame rate the encoder is set up for
     * @param disableAudio true leaves the sound out of the output
     * @param videoBitrate the highest video bit rate of the output, in bits per second
     */
    public Configuration(VideoQuality quality, int frameRate, boolean disableAudio, int videoBitrate) {
        this.quality = quality;
        this.frameRate = frameRate;
        this.disableAudio = disableAudio;
        this.videoBitrate = videoBitrate;
    }
}
