/*
 * Gson fills these read-only holders from the reply JSON: the "Data" object becomes Data and its
 * "MemberInfo" object becomes MemberInfo. There are no setters, so values come only from parsing,
 * and any key missing from the reply leaves its field null.
 */
package com.telletra.dki.model.useredit;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the user edit and avatar upload calls: the user's profile in Data.MemberInfo.
 */
public class UserDetailResponse extends BaseResponse {

    /**
     * Null when the reply carries no "Data" object, so check it before calling getMemberInfo.
     */
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so Gson can build it without an enclosing UserDetailResponse.
     */
    public static class Data {

        @SerializedName("MemberInfo")
        @Expose
        private MemberInfo memberInfo;

        public MemberInfo getMemberInfo() {
            return memberInfo;
        }
    }

    /**
     * Each string stays null when its key is absent from the reply.
     */
    public static class MemberInfo {

        @SerializedName("FirstName")
        @Expose
        private String firstName;
        @SerializedName("LastName")
        @Expose
        private String lastName;
        @SerializedName("Email")
        @Expose
        private String email;
        @SerializedName("AvatarFileName")
        @Expose
        private String avatarFileName;
        /**
         * Link the avatar image is downloaded from.
         */
        @SerializedName("AvatarBytesLink")
        @Expose
        private String avatarBytesLink;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getAvatarFileName() {
            return avatarFileName;
        }

        public String getAvatarBytesLink() {
            return avatarBytesLink;
        }
    }
}
