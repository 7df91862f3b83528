/*
 * Gson model for one player record: identifiers, name, mobile, password, status, wallet balances
 * and other account fields. Each is mapped by its @SerializedName key. In places fields are
 * declared between the accessors, which does not affect Gson's mapping; only the key string on
 * each field matters.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Register_data {

    /**
     * The JSON key id fills playerId, so read it through getPlayerId.
     */
    @SerializedName("id")
    @Expose
    private String playerId;
    /**
     * Unlike the rest this is a boxed Integer, so it is null rather than 0 when the key is
     * missing.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("p_f_name")
    @Expose
    private String pFName;
    @SerializedName("p_l_name")
    @Expose
    private String pLName;
    @SerializedName("p_mobile")
    @Expose
    private String pMobile;
    @SerializedName("p_password")
    @Expose
    private String pPassword;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * wallet and winwallet are separate keys, and both stay unparsed strings.
     */
    @SerializedName("wallet")
    @Expose
    private String wallet;
    @SerializedName("parent_id")
    @Expose
    private String parentId;

    @SerializedName("c_rate")
    @Expose
    private String cRate;

    public String getcRate() {
        return cRate;
    }

    public void setcRate(String cRate) {
        this.cRate = cRate;
    }

    @SerializedName("photo")
    @Expose
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }




    @SerializedName("firebase_id")
@Expose
private String firebaseId;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getpFName() {
        return pFName;
    }

    public void setpFName(String pFName) {
        this.pFName = pFName;
    }

    public String getpLName() {
        return pLName;
    }

    public void setpLName(String pLName) {
        this.pLName = pLName;
    }

    public String getpMobile() {
        return pMobile;
    }

    public void setpMobile(String pMobile) {
        this.pMobile = pMobile;
    }

    public String getpPassword() {
        return pPassword;
    }

    public void setpPassword(String pPassword) {
        this.pPassword = pPassword;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    /**
     * p_id is a separate key from id: getP_id returns this value and getPlayerId returns the id
     * key.
     */
    @SerializedName("p_id")
    @Expose
    private String p_id;

    public String getWinWallet() {
        return winWallet;
    }

    public void setWinWallet(String winWallet) {
        this.winWallet = winWallet;
    }

    /**
     * The key winwallet is kept apart from wallet; the two are never combined here.
     */
    @SerializedName("winwallet")
    @Expose
    private String winWallet;

}
