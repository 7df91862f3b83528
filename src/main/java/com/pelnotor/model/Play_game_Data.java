/*
 * Gson model for one market: id, name, open and close times (like 09:30PM), today's result,
 * status ("1" when open today) and result_date ("1" when the window runs past midnight).
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Play_game_Data {

    @SerializedName("g_id")
    @Expose
    private String g_id;
    @SerializedName("g_name")
    @Expose
    private String g_name;
    @SerializedName("open_time")
    @Expose
    private String open_time;
    @SerializedName("close_time")
    @Expose
    private String close_time;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("result_date")
    @Expose
    private String result_date;

    public String getgId() {
        return g_id;
    }

    public String getgName() {
        return g_name;
    }

    public String getOpenTime() {
        return open_time;
    }

    public String getCloseTime() {
        return close_time;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getResult_date() {
        return result_date;
    }
}
