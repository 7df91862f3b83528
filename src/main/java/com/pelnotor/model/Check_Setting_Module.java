/*
 * Gson model for a market's setting: a result string and the data flag ("1" when the market's
 * window runs past midnight).
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Check_Setting_Module {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("data")
    @Expose
    private String data;

    public String getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
