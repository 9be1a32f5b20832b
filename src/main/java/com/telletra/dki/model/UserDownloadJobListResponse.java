/*
 * Response whose Data object pairs a JobDownloadResponseModel.Data user download with a small job
 * list, read from the JSON keys UserDownload and JobListSmall. Besides being filled by Gson, it
 * can be built locally from a status, a code and a message, with only the small job list set.
 */
package com.telletra.dki.model;

import com.telletra.dki.model.small_list_response.SmallListResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDownloadJobListResponse extends BaseResponse {

    @SerializedName("Data")
    @Expose
    public Data data;

    /**
     * Data is an inner, non-static class, so each instance is tied to an enclosing response; the
     * constructor creates one with new Data() from inside that response.
     */
    public class Data {

        @SerializedName("UserDownload")
        @Expose
        private JobDownloadResponseModel.Data userDownload;

        @SerializedName("JobListSmall")
        @Expose
        private SmallListResponseData jobListSmall;

        public JobDownloadResponseModel.Data getUserDownload() {
            return userDownload;
        }

        public void setUserDownload(JobDownloadResponseModel.Data userDownload) {
            this.userDownload = userDownload;
        }

        public SmallListResponseData getJobListSmall() {
            return jobListSmall;
        }

        public void setJobListSmall(SmallListResponseData jobListSmall) {
            this.jobListSmall = jobListSmall;
        }

    }

    public UserDownloadJobListResponse(boolean status, int responseCode, String responseMessage, SmallListResponseData responseData) {

        super(status, responseCode, responseMessage);

        this.data = new Data();
        this.data.setJobListSmall(responseData);
        // The user download is set to null here, so callers of getUserDownload on a locally built
        // response must handle null.
        this.data.setUserDownload(null);
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
