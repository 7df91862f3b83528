/*
 * Gson model for a result string and a list of Play_game_Data markets.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Play_game_result {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("data")
    @Expose
    private List<Play_game_Data> data;

    public String getResult() {
        return result;
    }

    public List<Play_game_Data> getData() {
        return data;
    }
}
