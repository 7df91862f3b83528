/*
 * Callback base for Api.call: every ApiInterface method does nothing, so a caller overrides only
 * the results it handles (and may call super on them).
 */
package com.pelnotor.halper.api;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Response implements ApiInterface {

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onSuccess(JSONObject json) {
    }

    @Override
    public void onSuccess(JSONArray array) {
    }

    @Override
    public void onSuccess(InputStream inputStream) {
    }

    @Override
    public void onFailed(int statusCode, String msg) {
    }
}
