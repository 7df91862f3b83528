/*
 * Posts form fields to a full URL through the app's request helper (halper.api.Api) and reports
 * on the main thread: a JSON array goes to ApiResponse.onSuccess, anything else (HTTP error
 * status, network failure, a body that is not a JSON array) goes to ApiResponse.onFailed.
 */
package com.pelnotor.halper;

import android.content.Context;

import com.pelnotor.halper.api.RequestMethod;
import com.pelnotor.halper.api.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Api {

    public static void call(Context ctx, String tag, HashMap<String, String> params, String url, ApiResponse cb) {
        int scriptStart = url.lastIndexOf('/') + 1;
        com.pelnotor.halper.api.Api request = com.pelnotor.halper.api.Api.with(ctx, url.substring(0, scriptStart))
                .setRequestMethod(RequestMethod.POST);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.setPerm(entry.getKey(), entry.getValue());
        }
        request.call(url.substring(scriptStart), new Response() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                cb.onSuccess(jsonArray);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                cb.onFailed("Unexpected response: " + jsonObject);
            }

            @Override
            public void onFailed(int code, String message) {
                cb.onFailed(message);
            }
        });
    }

    public static class ApiResponse {

        public void onSuccess(JSONArray array) {
        }

        public void onFailed(String msg) {
        }
    }
}
