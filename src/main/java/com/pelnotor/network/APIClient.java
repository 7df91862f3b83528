/*
 * Builds the Retrofit client every NetworkInterface call goes through. The base URL is the
 * "pelnotor.api" system property (read each time a client is asked for, so it can be changed at
 * run time) or the default server. A cached client is reused while the base URL stays the same.
 * Answers are delivered on the main thread, as Retrofit does on a device.
 */
package com.pelnotor.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static final String DEFAULT_BASE_URL = "https://king-api.example/project/api/";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * The server's base URL, always ending with a slash as Retrofit needs.
     */
    public static String baseUrl() {
        String url = System.getProperty("pelnotor.api", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The name only labels the caller; every request path comes from NetworkInterface.
     */
    public static Retrofit getClient(Context ctx, String name) {
        return getClient();
    }

    public static synchronized Retrofit getClient() {
        String url = baseUrl();
        if (retrofit == null || !url.equals(retrofitBaseUrl)) {
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .build();
            retrofitBaseUrl = url;
        }
        return retrofit;
    }
}
