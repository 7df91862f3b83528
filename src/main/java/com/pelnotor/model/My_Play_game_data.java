/*
 * Gson model for one placed bid: id, market name, the andar digit (ah), the bahar digit (bh), the
 * jodi or other number (no), amount, winning amount and time. Only one of ah, bh and no is set
 * for a bid; the getters give "" for the others, never null.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class My_Play_game_data {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("game")
    @Expose
    private String game;
    @SerializedName("ah")
    @Expose
    private String ah;
    @SerializedName("bh")
    @Expose
    private String bh;
    @SerializedName("no")
    @Expose
    private String no;
    @SerializedName("amt")
    @Expose
    private String amt;
    @SerializedName("win_amt")
    @Expose
    private String win_amt;
    @SerializedName("time")
    @Expose
    private String time;

    public String getId() {
        return id;
    }

    public String getGame() {
        return game;
    }

    public String getAh() {
        return ah == null ? "" : ah;
    }

    public String getBh() {
        return bh == null ? "" : bh;
    }

    public String getNo() {
        return no == null ? "" : no;
    }

    public String getAmt() {
        return amt;
    }

    public String getWinAmt() {
        return win_amt;
    }

    public String getTime() {
        return time;
    }
}
