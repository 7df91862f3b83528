/*
 * Generic Gson model for a response with res and msg strings and a data payload of type T.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseData<T> {

    @SerializedName("res")
    @Expose
    private String res;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private T data;

    public String getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseData{" +
                "res='" + res + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
