/*
 * Gson model for a result string and a list of Register_data records (the profile is the first
 * one).
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Profile_data {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("data")
    @Expose
    private List<Register_data> data;

    public String getResult() {
        return result;
    }

    public List<Register_data> getData() {
        return data;
    }
}
