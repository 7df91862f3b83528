/*
 * Gson model for the newest declared result: a status string, the market name, the result and its
 * time.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Latest_result {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("game")
    @Expose
    private String game;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("result_time")
    @Expose
    private String result_time;

    public String getStatus() {
        return status;
    }

    public String getGame() {
        return game;
    }

    public String getResult() {
        return result;
    }

    public String getResultTime() {
        return result_time;
    }
}
