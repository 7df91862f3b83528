/*
 * Gson model wrapping a result string with two lists: message entries of type Message_res and news
 * entries of type Message_News.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message_data {

@SerializedName("result")
@Expose
private String result;
/**
 * Initialised to null, so a response missing the key leaves these lists null, not empty; check
 * them before iterating.
 */
@SerializedName("message")
@Expose
private List<Message_res> message = null;
@SerializedName("news")
@Expose
private List<Message_News> news = null;

public String getResult() {
return result;
}

public void setResult(String result) {
this.result = result;
}

public List<Message_res> getMessage() {
return message;
}

public void setMessage(List<Message_res> message) {
this.message = message;
}

public List<Message_News> getNews() {
return news;
}

public void setNews(List<Message_News> news) {
this.news = news;
}

}
