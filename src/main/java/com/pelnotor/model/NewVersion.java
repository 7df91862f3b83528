/*
 * Gson model for the published app version: a result string, the version name and the APK URL.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewVersion {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("url")
    @Expose
    private String url;

    public String getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
