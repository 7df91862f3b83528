/*
 * Gson model for a result string and a list of My_Play_game_data bids. getData gives an empty
 * list when the answer has no data, because callers read it on failure answers too.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class My_play_game_res {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("data")
    @Expose
    private List<My_Play_game_data> data;

    public String getResult() {
        return result;
    }

    public List<My_Play_game_data> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
