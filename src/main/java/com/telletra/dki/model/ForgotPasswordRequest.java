package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the forgot-password call: the e-mail address the reset mail goes to.
 */
public class ForgotPasswordRequest {

    @SerializedName("Email")
    @Expose
    private String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }
}
