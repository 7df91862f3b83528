/*
 * NetworkInterface for the registration OTP calls. "Send" and "verify" both post to
 * sendandverify.php and the server ties them together with its session cookie, so this client
 * keeps cookies in memory for as long as the process lives. resetSession forgets them, which
 * starts a fresh OTP session; processMarker tells a saved screen state whether it was written by
 * this process (and so whether the cookie it relied on still exists).
 */
package com.pelnotor.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RegistrationOtpClient {

    private static final String PROCESS_MARKER = UUID.randomUUID().toString();
    private static final MemoryCookieJar COOKIES = new MemoryCookieJar();

    private static NetworkInterface service;
    private static String serviceBaseUrl;

    private RegistrationOtpClient() {
    }

    public static synchronized NetworkInterface service() {
        String url = APIClient.baseUrl();
        if (service == null || !url.equals(serviceBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(COOKIES)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build()
                    .create(NetworkInterface.class);
            serviceBaseUrl = url;
        }
        return service;
    }

    public static void resetSession() {
        COOKIES.clear();
    }

    public static String processMarker() {
        return PROCESS_MARKER;
    }

    /**
     * Holds cookies for this process only. A cookie with the same name, domain and path replaces
     * the older one, and expired cookies are dropped when they are next looked at.
     */
    private static final class MemoryCookieJar implements CookieJar {

        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> received) {
            for (Cookie cookie : received) {
                Iterator<Cookie> it = cookies.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
        }

        @NonNull
        @Override
        public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            long now = System.currentTimeMillis();
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() <= now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }

        synchronized void clear() {
            cookies.clear();
        }
    }
}
