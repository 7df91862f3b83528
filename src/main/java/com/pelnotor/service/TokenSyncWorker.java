/*
 * Sends the device's messaging token and the stored mobile number to the server as background
 * work. schedule enqueues a run under one unique name that waits for a network connection. doWork
 * reads the mobile from preferences, waits for the token, posts both as a multipart form, and maps
 * the outcome onto WorkManager's success, retry or failure.
 */
package com.pelnotor.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelnotor.network.APIClient;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Unique, network-constrained FCM token synchronisation. */
public class TokenSyncWorker extends Worker {
    private static final String TAG = "TokenSyncWorker";
    private static final String UNIQUE_WORK = "sync_fcm_token";

    public TokenSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TokenSyncWorker.class)
                .setConstraints(constraints).build();
        // APPEND_OR_REPLACE chains a new request after work already queued under the same name, or
        // replaces the chain if that work failed or was cancelled, so runs never overlap.
        WorkManager.getInstance(context.getApplicationContext())
                .enqueueUniqueWork(UNIQUE_WORK, ExistingWorkPolicy.APPEND_OR_REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("id", Context.MODE_PRIVATE);
        String mobile = prefs.getString("mob", "");
        // With no stored mobile there is nothing to send, so the worker reports success instead of
        // retrying.
        if (mobile == null || mobile.trim().isEmpty()) return Result.success();

        try {
            // Blocks for at most 20 seconds; Tasks.await must not run on the main thread, and that
            // holds here because Worker calls doWork on a background thread.
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken(),
                    20L, TimeUnit.SECONDS);
            if (token == null || token.isEmpty()) return Result.retry();
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("f_id", mobile)
                    .addFormDataPart("token", token)
                    .build();
            Request request = new Request.Builder()
                    .url(APIClient.baseUrl() + "token_update.php")
                    .post(body)
                    .build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .callTimeout(20, TimeUnit.SECONDS)
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) return Result.success();
                Log.w(TAG, "Token update failed with HTTP " + response.code());
                // Rate limiting (429) and server errors retry, while any other non-2xx code, such
                // as 400, fails for good.
                return response.code() == 429 || response.code() >= 500
                        ? Result.retry() : Result.failure();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before asking for a retry.
            Thread.currentThread().interrupt();
            return Result.retry();
        } catch (IOException | ExecutionException | TimeoutException e) {
            Log.w(TAG, "Token update could not be completed", e);
            return Result.retry();
        }
    }
}
