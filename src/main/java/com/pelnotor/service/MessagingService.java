/*
 * Turns each incoming push message into a notification, and reschedules the token sync when the
 * messaging token changes. onMessageReceived builds a NotificationPayload from the optional
 * notification's title and body, the data map and the app name. It then loads the launcher icon as
 * a bitmap with Glide and hands it to SendNotificationTarget, which receives the title and body.
 */
package com.pelnotor.service;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelnotor.R;
import com.pelnotor.SendNotificationTarget;

import java.util.Map;

/** Push messages become a notification that opens MainActivity; a new token is synced. */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        TokenSyncWorker.schedule(this);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // getNotification() is null for data-only messages, so title and body then reach
        // NotificationPayload.from as null.
        RemoteMessage.Notification notification = message.getNotification();
        Map<String, String> data = message.getData();
        NotificationPayload payload = NotificationPayload.from(
                notification == null ? null : notification.getTitle(),
                notification == null ? null : notification.getBody(),
                data, getString(R.string.app_name));
        // A null payload posts nothing.
        if (payload == null) return;
        // Glide's into() must run on the main thread, while onMessageReceived runs on a background
        // one, hence the post to the main looper; a null body is sent as an empty string.
        new Handler(Looper.getMainLooper()).post(() -> Glide.with(getApplicationContext()).asBitmap()
                .load(R.mipmap.ic_launcher)
                .into(new SendNotificationTarget(getApplicationContext(), payload.title,
                        payload.body == null ? "" : payload.body)));
    }
}
