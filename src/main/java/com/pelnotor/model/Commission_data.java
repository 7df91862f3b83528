/*
 * Gson model for a result string and a list of Commission_res rows.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Commission_data {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("data")
    @Expose
    private List<Commission_res> data;

    public String getResult() {
        return result;
    }

    public List<Commission_res> getData() {
        return data;
    }
}
