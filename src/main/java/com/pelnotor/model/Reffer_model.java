/*
 * Gson model for the refer code check: a res string and the parent_id of the user owning the
 * code.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reffer_model {

    @SerializedName("res")
    @Expose
    private String res;
    @SerializedName("parent_id")
    @Expose
    private String parent_id;

    public String getRes() {
        return res;
    }

    public String getParentId() {
        return parent_id;
    }
}
