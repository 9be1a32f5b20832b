/*
 * Request body carrying one member location ID, written to JSON under the key MemberLocationID.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberRequest {
    @SerializedName("MemberLocationID")
    @Expose
    private Integer memberLocationID;

    public MemberRequest() {
    }

    /**
     * The int is boxed to Integer; the no-argument constructor leaves it null instead.
     */
    public MemberRequest(int memberLocationID) {
        this.memberLocationID = memberLocationID;
    }

    public Integer getMemberLocationID() {
        return memberLocationID;
    }

    public void setMemberLocationID(Integer memberLocationID) {
        this.memberLocationID = memberLocationID;
    }
}
