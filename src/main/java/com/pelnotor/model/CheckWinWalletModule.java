/*
 * Gson model for a response carrying a result string, a wallet amount kept as text, and a list of
 * MessageModule entries.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckWinWalletModule {
    @SerializedName("res")
    @Expose
    private String res;
    /**
     * The JSON key is wallet, not the field name; Gson follows the annotation, so the field can be
     * renamed but the key string must stay.
     */
    @Expose
    @SerializedName("wallet")
    private String winWalletAmount;
    @SerializedName("data")
    @Expose
    private List<MessageModule> data;

    public List<MessageModule> getData() {
        return data;
    }

    public void setData(List<MessageModule> data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getWinWalletAmount() {
        return winWalletAmount;
    }

    public void setWinWalletAmount(String winWalletAmount) {
        this.winWalletAmount = winWalletAmount;
    }
}
