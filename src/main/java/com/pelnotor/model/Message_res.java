/*
 * Gson model for one message entry holding download, commission, offer, whatsapp, notice,
 * money-limit and share texts as strings, with a toString that prints every field for logging.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message_res {

@SerializedName("download")
@Expose
private String download;
@SerializedName("commission")
@Expose
private String commission;
@SerializedName("offer")
@Expose
private String offer;
/**
 * The key is whatsapp here, while MessageModule reads whats_app, so the two models do not parse
 * the same JSON interchangeably.
 */
@SerializedName("whatsapp")
@Expose
private String whatsapp;
@SerializedName("notice")
@Expose
private String notice;
/**
 * addMoney and withMoney stay raw strings with no int parsing, unlike the matching getters in
 * MessageModule.
 */
@SerializedName("add_money")
@Expose
private String addMoney;
@SerializedName("with_money")
@Expose
private String withMoney;
/**
 * The key max_with, not max_with_money, fills maxWith.
 */
@SerializedName("max_with")
@Expose
private String maxWith;
@SerializedName("share_earn")
@Expose
private String shareEarn;

public String getShareEarn() {
return shareEarn;
}

public void setShareEarn(String shareEarn) {
this.shareEarn = shareEarn;
}

public String getNotice() {
    return notice;
}

public void setNotice(String notice) {
    this.notice = notice;
}

public String getAddMoney() {
    return addMoney;
}

public void setAddMoney(String addMoney) {
    this.addMoney = addMoney;
}

public String getWithMoney() {
return withMoney;
}

public void setWithMoney(String withMoney) {
this.withMoney = withMoney;
}

public String getDownload() {
return download;
}

public void setDownload(String download) {
this.download = download;
}

public String getCommission() {
return commission;
}

public void setCommission(String commission) {
this.commission = commission;
}

public String getOffer() {
return offer;
}

public void setOffer(String offer) {
this.offer = offer;
}

public String getWhatsapp() {
return whatsapp;
}

public void setWhatsapp(String whatsapp) {
this.whatsapp = whatsapp;
}

public String getMaxWith() {
return maxWith;
}

public void setMaxWith(String maxWith) {
this.maxWith = maxWith;
}

    @Override
    public String toString() {
        return "Message_res{" +
                "download='" + download + '\'' +
                ", commission='" + commission + '\'' +
                ", offer='" + offer + '\'' +
                ", whatsapp='" + whatsapp + '\'' +
                ", notice='" + notice + '\'' +
                ", addMoney='" + addMoney + '\'' +
                ", withMoney='" + withMoney + '\'' +
                ", maxWith='" + maxWith + '\'' +
                ", shareEarn='" + shareEarn + '\'' +
                '}';
    }
}
