/*
 * Gson model for a three-field response, res, data and haruf_rate, each read as a raw string.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Check_Bhav {

    @Expose
    @SerializedName("res")
    String res;
    @Expose
    @SerializedName("data")
    String data;
    @Expose
    @SerializedName("haruf_rate")
    String haruf_rate;

    public String getHaruf_rate() {
        return haruf_rate;
    }

    public void setHaruf_rate(String haruf_rate) {
        this.haruf_rate = haruf_rate;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The debug text lists only res and data, so haruf_rate never shows up in a logged instance.
     */
    @Override
    public String toString() {
        return "Check_Bhav{" +
                "res='" + res + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
