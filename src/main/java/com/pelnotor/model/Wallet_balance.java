/*
 * Holds the three string fields of a wallet check reply, which Gson fills by the serialized names
 * res, wallet and winwallet. @Expose keeps each field when a Gson instance is built to honour that
 * annotation.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wallet_balance {

    // Variable Declaration
    @SerializedName("res")
    @Expose
    private String res;
    @SerializedName("wallet")
    @Expose
    private String wallet;

    @SerializedName("winwallet")
    @Expose
    private String winwallet;

    // Get and Set method

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getWinwallet() {
        return winwallet;
    }

    public void setWinwallet(String winwallet) {
        this.winwallet = winwallet;
    }



    /**
     * Each field is wrapped in single quotes, so a null field prints as res='null'.
     */
    @Override
    public String toString() {
        return "Wallet_balance{" +
                "res='" + res + '\'' +
                ", wallet='" + wallet + '\'' +
                ", winwallet='" + winwallet + '\'' +
                '}';
    }
}
