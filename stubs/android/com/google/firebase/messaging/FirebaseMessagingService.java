// Stand-in for the Firebase Cloud Messaging service base class: a plain Service whose
// subclasses override onNewToken / onMessageReceived. Nothing delivers messages here (there are
// no push servers); a test or host can call onMessageReceived with a RemoteMessage it builds.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.attach(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a new token of this install. */
    public void onNewToken(String token) {
    }

    /** Called with a push message. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
