/*
 * Gson model for a result string and an optional msg, the answer of the wallet, bet and profile
 * edit calls.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Add_wallet_Amount {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("msg")
    @Expose
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
