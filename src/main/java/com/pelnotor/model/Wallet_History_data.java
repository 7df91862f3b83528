/*
 * Gson model for one wallet statement row: date, description ("Play Game", "Withdrawal",
 * "Win Amount", "Recharge" or "Commission") and amount. The description is "" when absent,
 * never null, because the statement switches on it.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wallet_History_data {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getAmount() {
        return amount;
    }
}
