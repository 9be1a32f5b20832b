/*
 * Builds a request that sends chosen media items, each as a job media ID with its description,
 * together with a list of job types. The main constructor turns the selected ChildModel rows into
 * Media entries. The no-argument constructor leaves both lists null so they can be filled through
 * setters.
 */
package com.telletra.dki.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaUploadThirdPartyRequest {

    @SerializedName("JobTypes")
    @Expose
    private List<Integer> jobTypes = null;
    @SerializedName("Media")
    @Expose
    private List<Media> mediaList;

    public MediaUploadThirdPartyRequest(List<Integer> jobTypes, List<ChildModel> selectedChildList) {

        this.jobTypes = jobTypes;

        // A null or empty selection leaves mediaList null rather than empty, so by default Gson
        // omits the "Media" key.
        if (selectedChildList != null && !selectedChildList.isEmpty()) {

            List<Media> mediaList = new ArrayList<>();

            for (ChildModel childModel : selectedChildList) {
                int jobMediaId = childModel.getJobMediaID();
                String description = childModel.getDescription();
                // Rows without a positive ID are skipped. For example, selected rows with IDs 12,
                // 0 and 7 yield two entries, 12 and 7, in that order.
                if (jobMediaId > 0) {
                    mediaList.add(new Media(jobMediaId, description));
                }
            }

            this.mediaList = mediaList;
        }
    }

    public MediaUploadThirdPartyRequest() {

    }

    public List<Integer> getJobTypes() {
        return jobTypes;
    }

    public void setJobTypes(List<Integer> jobTypes) {
        this.jobTypes = jobTypes;
    }

    public List<Media> getMediaObjList() {
        return mediaList;
    }

    public void setMediaObjList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * A non-static inner class, so new Media(...) needs an enclosing request; the constructor's
     * loop supplies it implicitly.
     */
    public class Media {

        @SerializedName("JobMediaID")
        @Expose
        private int jobMediaID;
        @SerializedName("PhotoDescription")
        @Expose
        private String photoDescription;

        public Media(int jobMediaID, String photoDescription) {
            this.jobMediaID = jobMediaID;
            this.photoDescription = photoDescription;
        }

        public int getJobMediaID() {
            return jobMediaID;
        }

        public void setJobMediaID(int jobMediaID) {
            this.jobMediaID = jobMediaID;
        }

        public String getPhotoDescription() {
            return photoDescription;
        }

        public void setPhotoDescription(String photoDescription) {
            this.photoDescription = photoDescription;
        }

    }
}
