/*
 * Request body that sends media in two groups: items attached directly go under "Media", and
 * levels go under "LevelMedia", where each LevelNew nests its own media and rooms. Either list may
 * be left null, and Gson omits null fields by default.
 */
package com.telletra.dki.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaLevelRequestModel {
    @SerializedName("Media")
    @Expose
    private List<MediaNew> mediaNewList;

    @SerializedName("LevelMedia")
    @Expose
    private List<LevelNew> levelNewList;

    public List<MediaNew> getMediaNewList() {
        return mediaNewList;
    }

    public void setMediaNewList(List<MediaNew> mediaNewList) {
        this.mediaNewList = mediaNewList;
    }

    public List<LevelNew> getLevelNewList() {
        return levelNewList;
    }

    public void setLevelNewList(List<LevelNew> levelNewList) {
        this.levelNewList = levelNewList;
    }
}
