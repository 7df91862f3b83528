// Stand-in for the Firebase Cloud Messaging client: the real one gets its token from Google's
// push servers, which can't be had here. This one makes a random token once and keeps it in the
// app's SharedPreferences ("fcm") when it can reach the app's Context: the one given by
// FirebaseMessagingService.onCreate, else the application Context held by WorkManager (set up at
// start by the androidx.startup provider the app declares). Without either, the token lasts
// for the process.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private static Context appContext;

    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This install's token (kept in SharedPreferences "fcm" once a Context is known). */
    public synchronized Task<String> getToken() {
        Context context = context();
        if (context == null) {
            token = token == null ? newToken() : token;
            return Tasks.forResult(token);
        }
        SharedPreferences prefs = context.getSharedPreferences("fcm", Context.MODE_PRIVATE);
        if (prefs.getString("token", null) == null) {
            prefs.edit().putString("token", token == null ? newToken() : token).apply();
        }
        token = prefs.getString("token", null);
        return Tasks.forResult(token);
    }

    static synchronized void attach(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static Context context() {
        if (appContext != null) {
            return appContext;
        }
        try {
            WorkManagerImpl workManager = WorkManagerImpl.getInstance();
            return workManager == null ? null : workManager.getApplicationContext();
        } catch (RuntimeException notInitialized) {
            return null;
        }
    }

    private static String newToken() {
        return "local-" + UUID.randomUUID().toString().replace("-", "")
                + UUID.randomUUID().toString().replace("-", "");
    }
}
