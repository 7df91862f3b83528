/*
 * Gson model for one banner: the image URL.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerPojo {

    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }
}
