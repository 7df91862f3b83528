/*
 * Gson model for one commission row: a date, the amount played by a referral and the commission
 * amount, each kept as the raw JSON string.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Commission_res {

    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Filled from the key ref_play_game_amnt; amounts stay strings, so callers parse them before
     * doing arithmetic.
     */
    @SerializedName("ref_play_game_amnt")
    @Expose
    private String refPlayGameAmnt;
    @SerializedName("commission_amnt")
    @Expose
    private String commissionAmnt;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRefPlayGameAmnt() {
        return refPlayGameAmnt;
    }

    public void setRefPlayGameAmnt(String refPlayGameAmnt) {
        this.refPlayGameAmnt = refPlayGameAmnt;
    }

    public String getCommissionAmnt() {
        return commissionAmnt;
    }

    public void setCommissionAmnt(String commissionAmnt) {
        this.commissionAmnt = commissionAmnt;
    }
}
