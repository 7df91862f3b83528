/*
 * Gson model for the password change answer: a res string.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordModule {

    @SerializedName("res")
    @Expose
    private String res;

    public String getRes() {
        return res;
    }
}
