/*
 * Callback contract: a request reports success through the overload matching its result form, or
 * failure with a status code and message.
 */
package com.pelnotor.halper.api;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ApiInterface {

    void onSuccess(String result);

    void onSuccess(JSONObject json);

    void onSuccess(JSONArray array);

    void onSuccess(InputStream inputStream);

    void onFailed(int statusCode, String msg);
}
