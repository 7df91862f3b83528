/*
 * Gson model for a response with res and msg strings and a list of Register_data records.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Register_Result {
    @SerializedName("res")
    @Expose
    private String res;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Starts null and stays null when the key is absent, so check it before reading the first
     * entry.
     */
    @SerializedName("data")
    @Expose
    private List<Register_data> data = null;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public List<Register_data> getData() {
        return data;
    }

    public void setData(List<Register_data> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
