/*
 * One request to the server: with() names the base URL, setRequestMethod picks POST (form body,
 * the default) or GET (query string), setPerm adds a field and call() sends base URL + relative
 * path on OkHttp's background threads. The answer reaches the callback on the main thread:
 * {"res":"success","data":X} hands X to onSuccess(JSONArray) or onSuccess(JSONObject); a reply
 * without "res" is passed on the same way as it is; "res" other than success, an HTTP error status,
 * a network failure or a body that is not JSON go to onFailed(code, message).
 */
package com.pelnotor.halper.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each instance gathers one request's method and fields, and call() turns them into an OkHttp
 * request sent through a single client shared by every instance. The order is with(), then any
 * setRequestMethod and setPerm calls, then call(). Every outcome is posted to the main looper, so
 * the callback always runs later and never inside call() itself, even when the URL fails before
 * anything is sent.
 */
public class Api {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String baseUrl;
    private RequestMethod requestMethod = RequestMethod.POST;
    /**
     * Insertion order is kept, so the query or form body lists fields in the order they were
     * added; setting a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static Api with(Context context, String baseUrl) {
        return new Api(baseUrl);
    }

    public Api setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public Api setPerm(String key, String value) {
        // A null value becomes "", so the field is still sent, as "key=".
        params.put(key, value == null ? "" : value);
        return this;
    }

    public void call(String relativePath, ApiInterface callback) {
        // OkHttp answers on its own threads; this handler carries each result back to the main
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException for a string that is not an http or
            // https URL, and that is caught below.
            HttpUrl url = HttpUrl.get(baseUrl + relativePath);
            if (requestMethod == RequestMethod.GET) {
                HttpUrl.Builder query = url.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.addQueryParameter(entry.getKey(), entry.getValue());
                }
                request = new Request.Builder().url(query.build()).get().build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                request = new Request.Builder().url(url).post(form.build()).build();
            }
        } catch (IllegalArgumentException e) {
            // Code 0 means no HTTP status was received.
            mainHandler.post(() -> callback.onFailed(0, e.getMessage()));
            return;
        }

        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Some IOExceptions carry no message; toString then gives at least the exception's
                // class name.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callback.onFailed(0, message));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) {
                int code = response.code();
                String body;
                // Closing the body returns the connection to the client; string() reads the whole
                // body.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    // Here the code is the real status, since the headers arrived before reading
                    // the body failed.
                    mainHandler.post(() -> callback.onFailed(code, message));
                    return;
                }
                if (!response.isSuccessful()) {
                    // Gives e.g. "HTTP 404 Not Found"; trim drops the trailing space when the
                    // reason phrase is empty.
                    String message = ("HTTP " + code + " " + response.message()).trim();
                    mainHandler.post(() -> callback.onFailed(code, message));
                    return;
                }
                mainHandler.post(() -> deliver(code, body, callback));
            }
        });
    }

    private static void deliver(int code, String body, ApiInterface callback) {
        Object value;
        try {
            // Only the first JSON value is read. An empty body throws and is reported with the
            // HTTP status, e.g. 200; a bare string or number falls to the last branch.
            value = new JSONTokener(body.trim()).nextValue();
        } catch (JSONException e) {
            callback.onFailed(code, "Unexpected response: " + e.getMessage());
            return;
        }
        if (value instanceof JSONArray) {
            callback.onSuccess((JSONArray) value);
        } else if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            // For example {"id":1} goes to onSuccess(JSONObject) whole.
            if (!json.has("res")) {
                callback.onSuccess(json);
            } else if (!"success".equalsIgnoreCase(json.optString("res"))) {
                String msg = json.optString("msg", "");
                callback.onFailed(code, msg.isEmpty() ? json.optString("res") : msg);
            } else {
                Object data = json.opt("data");
                if (data instanceof JSONArray) {
                    callback.onSuccess((JSONArray) data);
                } else if (data instanceof JSONObject) {
                    callback.onSuccess((JSONObject) data);
                } else if (data == null || data == JSONObject.NULL) {
                    callback.onSuccess(json);
                } else {
                    // A scalar such as 5 reaches onSuccess(String) as "5".
                    callback.onSuccess(String.valueOf(data));
                }
            }
        } else {
            callback.onFailed(code, "Unexpected response: " + body);
        }
    }
}
