/*
 * Posts form fields to a full URL on OkHttp's background threads and reports on the main thread:
 * a JSON array body goes to ApiResponse.onSuccess, anything else (HTTP error status, network
 * failure, a body that is not a JSON array) goes to ApiResponse.onFailed with a message.
 */
package com.pelnotor.halper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

public class Api {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void call(Context ctx, String tag, HashMap<String, String> params, String url, ApiResponse cb) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> cb.onFailed(e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(tag, "call: " + url, e);
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> cb.onFailed(message));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    mainHandler.post(() -> cb.onFailed(message));
                    return;
                }
                if (!response.isSuccessful()) {
                    String message = "HTTP " + response.code() + " " + response.message();
                    mainHandler.post(() -> cb.onFailed(message.trim()));
                    return;
                }
                try {
                    JSONArray array = new JSONArray(body.trim());
                    mainHandler.post(() -> cb.onSuccess(array));
                } catch (JSONException e) {
                    mainHandler.post(() -> cb.onFailed("Unexpected response: " + e.getMessage()));
                }
            }
        });
    }

    public static class ApiResponse {

        public void onSuccess(JSONArray a) {
        }

        public void onFailed(String msg) {
        }
    }
}
