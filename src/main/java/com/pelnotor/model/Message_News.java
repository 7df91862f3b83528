/*
 * Gson model for one news entry: home page, add-money description, withdraw and terms texts, each
 * a string.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message_News {

@SerializedName("home_page")
@Expose
private String homePage;
/**
 * The field addMoney is filled from the key add_money_des, not add_money; Gson follows the
 * annotation, so the JSON key decides.
 */
@SerializedName("add_money_des")
@Expose
private String addMoney;
@SerializedName("withdraw")
@Expose
private String withdraw;
@SerializedName("terms")
@Expose
private String terms;

public String getHomePage() {
return homePage;
}

public void setHomePage(String homePage) {
this.homePage = homePage;
}

public String getAddMoney() {
return addMoney;
}

public void setAddMoney(String addMoney) {
this.addMoney = addMoney;
}

public String getWithdraw() {
return withdraw;
}

public void setWithdraw(String withdraw) {
this.withdraw = withdraw;
}

public String getTerms() {
return terms;
}

public void setTerms(String terms) {
this.terms = terms;
}

}
