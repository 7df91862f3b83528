/*
 * Realtime-database bean for one user node: points, temp, access, commission, referCode,
 * parentId, name, phone, createdAt (push key to time) and fcmToken. The public no-arg
 * constructor and the getter/setter pairs let the database map it both ways.
 */
package com.pelnotor.model;

import java.util.HashMap;

/**
 * Holds one user's node as strings, with createdAt as a map of string pairs. The database matches
 * node keys to the getter and setter names, so renaming a pair changes the key it reads and
 * writes. Every field starts null, and a key missing from the node leaves its field null.
 */
public class UserModule {
    /**
     * Points is a String, so any sum or comparison needs parsing, and the reader must handle a
     * null or non-numeric value.
     */
    private String points;
    private String temp;
    private String access;
    private String commission;
    private String referCode;
    private String parentId;
    private String name;
    private String phone;
    private HashMap<String, String> createdAt;
    private String fcmToken;

    /**
     * The database needs this no-arg constructor to build an instance before calling the setters.
     */
    public UserModule() {
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public HashMap<String, String> getCreatedAt() {
        return createdAt;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through getCreatedAt.
     */
    public void setCreatedAt(HashMap<String, String> createdAt) {
        this.createdAt = createdAt;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
