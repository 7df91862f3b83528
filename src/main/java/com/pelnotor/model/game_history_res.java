/*
 * Gson model for the result chart: a status string ("1" when found) and one list of
 * Game_history_data per day.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class game_history_res {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("response")
    @Expose
    private List<List<Game_history_data>> response;

    public String getStatus() {
        return status;
    }

    public List<List<Game_history_data>> getResponse() {
        return response;
    }
}
