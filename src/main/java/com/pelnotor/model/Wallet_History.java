/*
 * Gson model for a result string and a list of Wallet_History_data statement rows.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Wallet_History {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("data")
    @Expose
    private List<Wallet_History_data> data;

    public String getResult() {
        return result;
    }

    public List<Wallet_History_data> getData() {
        return data;
    }
}
