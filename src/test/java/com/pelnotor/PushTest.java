/*
 * Tests push handling end to end: MessagingService.onMessageReceived turns a message into a
 * notification on "channel-01" whose tap starts MainActivity, onNewToken and Home_Activity startup
 * each write the FCM token into the logged-in user's backend record, and TokenSyncWorker retries,
 * fails or skips depending on how a local HTTP server answers. Notifications and token writes are
 * awaited by polling with waitUntil, because they are not checked as finished when the triggering
 * call returns. The worker test points the app at its own server through a system property and
 * restores the unique work and server in a finally block.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.pelnotor.service.MessagingService;
import com.pelnotor.service.TokenSyncWorker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A push message becomes a notification that opens MainActivity; the FCM token is synced. */
public class PushTest extends AppTest {

    private MessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Built through Robolectric so the service's create step runs; each test gets a fresh
        // instance.
        service = Robolectric.buildService(MessagingService.class).create().get();
        notifications = context.getSystemService(NotificationManager.class);
    }

    private Notification awaitNotification() {
        // Posting the notification is not checked within onMessageReceived, so this polls until at
        // least one exists and then returns the first.
        waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void notificationMessageShowsItAndItsTapOpensTheLauncher() throws Exception {
        service.onMessageReceived(new RemoteMessage.Builder("device")
                .setNotification("Result declared", "Market <b>A</b>: 42").build());
        Notification shown = awaitNotification();
        assertEquals("channel-01", shown.getChannelId());
        assertEquals("Result declared", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The HTML tags in the body are gone from the shown text: "Market <b>A</b>: 42" becomes
        // "Market A: 42".
        assertEquals("Market A: 42", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Firing the content intent records the started activity on the application shadow, which
        // is read next.
        shown.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageIsShownAndAnEmptyOneIsNot() {
        // The looper is drained first so that the isIdle check below reflects only what the first
        // message queued.
        shadowOf(Looper.getMainLooper()).idle();
        service.onMessageReceived(new RemoteMessage.Builder("device").addData("other", "x").build());
        // A message with neither title nor message keys queues nothing on the main looper and
        // posts no notification.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage.Builder("device")
                .addData("title", "Bonus").addData("message", "Play tonight").build());
        Notification shown = awaitNotification();
        assertEquals("Bonus", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play tonight", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Reads under the same lock the other tests take on the backend state; gives null while the
     * user record has no token field.
     */
    private String storedToken() {
        synchronized (backend.state()) {
            return user("9876543210").has("token") ? user("9876543210").get("token").getAsString() : null;
        }
    }

    @Test
    public void newTokenAndHomeStartSyncTheTokenOfTheLoggedInUser() {
        loginAsDemoUser();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        service.onNewToken(token);
        waitUntil(() -> token.equals(storedToken()));

        // With the token removed, the second wait can only pass if starting Home_Activity writes
        // it again.
        synchronized (backend.state()) {
            user("9876543210").remove("token");
        }
        Robolectric.buildActivity(Home_Activity.class).setup();
        waitUntil(() -> token.equals(storedToken()));
    }

    /**
     * Cancels any earlier run and waits for that cancellation, schedules the worker, then polls
     * the newest WorkInfo of the unique work; the one-element array lets the lambda hand that
     * WorkInfo out.
     */
    private WorkInfo syncRun() throws Exception {
        WorkManager work = WorkManager.getInstance(context);
        work.cancelUniqueWork("sync_fcm_token").getResult().get();
        TokenSyncWorker.schedule(context);
        WorkInfo[] last = new WorkInfo[1];
        waitUntil(() -> {
            try {
                List<WorkInfo> infos = work.getWorkInfosForUniqueWork("sync_fcm_token").get();
                last[0] = infos.get(infos.size() - 1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // ENQUEUED with at least one attempt means the worker asked for a retry and is waiting
            // for its backoff.
            return last[0].getState().isFinished()
                    || last[0].getState() == WorkInfo.State.ENQUEUED && last[0].getRunAttemptCount() > 0;
        });
        return last[0];
    }

    @Test
    public void workerRetriesOnBusyOrServerErrorFailsOnOtherErrorsAndSkipsWithoutUser() throws Exception {
        // Every request gets the status held in code and no body (length -1), and is counted.
        AtomicInteger code = new AtomicInteger(), requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(code.get(), -1);
            ex.close();
        });
        server.start();
        System.setProperty("pelnotor.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        try {
            loginAsDemoUser();
            // Both 429 and 503 must leave the work ENQUEUED after exactly one attempt, i.e. a
            // retry.
            for (int answer : new int[] {429, 503}) {
                code.set(answer);
                WorkInfo run = syncRun();
                assertEquals(WorkInfo.State.ENQUEUED, run.getState());
                assertEquals(1, run.getRunAttemptCount());
            }
            code.set(400);
            assertEquals(WorkInfo.State.FAILED, syncRun().getState());
            // Three requests: one each for 429, 503 and 400.
            assertEquals(3, requests.get());

            // Without "mob" in the "id" preferences the worker succeeds without sending anything,
            // so the count stays 3.
            context.getSharedPreferences("id", 0).edit().remove("mob").commit();
            assertEquals(WorkInfo.State.SUCCEEDED, syncRun().getState());
            assertEquals(3, requests.get());
        } finally {
            // Cancelling here keeps a pending retry from running into later tests; stop(0) closes
            // the server at once.
            WorkManager.getInstance(context).cancelUniqueWork("sync_fcm_token");
            server.stop(0);
        }
    }
}
