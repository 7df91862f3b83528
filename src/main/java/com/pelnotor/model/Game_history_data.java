/*
 * Gson model for one declared result: the market name, the result and its date.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Game_history_data {

    @SerializedName("game")
    @Expose
    private String game;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("date")
    @Expose
    private String date;

    public String getGame() {
        return game;
    }

    public String getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }
}
